/*
 * Immutable pair of the showing ad object's key and the game's request, both set once in the
 * constructor.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * 广告位上进行中的打开请求：展示它的广告对象（moduleName_advId）与游戏的请求参数。
 */
public class AdvRequest {
    private final String advKey;
    private final JsonObject request;

    public AdvRequest(String advKey, JsonObject request) {
        this.advKey = advKey;
        this.request = request;
    }

    public String getAdvKey() {
        return advKey;
    }
}
