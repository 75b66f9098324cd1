/*
 * Load-result callbacks: one per outcome, each with params, ad type and id.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/**
 * 加载结果监听
 */
public interface AdvLoadListener {
    void onLoaded(JsonObject params, AdvResult result,String type,String advId);
    void onLoadFailed(JsonObject params, String msg,String type,String advId);
}
