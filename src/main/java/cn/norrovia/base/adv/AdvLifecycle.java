package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * 广告对象生命周期：ULAdvObjectBase 实现其中的通用部分，各渠道广告对象实现其余部分。
 */
public interface AdvLifecycle {

    /**
     * 展示已加载（状态1）的广告；advInfo 是本次打开请求，含 "playType" 与 "rewardType"。
     */
    void doShow(JsonObject advInfo);

    /**
     * @return 广告对象所属 ULAdvBase 模块的类名（cn.norrovia.module.sdk 下的短类名）
     */
    String getModuleName();

    /**
     * 关闭正在展示的广告。
     */
    void close();

    /**
     * @return 广告位已有请求时，能否直接刷新（再次打开）此广告
     */
    boolean canRefresh();

    void setActive(boolean active);

    String getAdvConfig(String key);

    String getAdvCache(String key);

    void onIdle();

    void onReset();

    JsonObject handleResponse(JsonObject jsonObject);
}
