/*
 * Callbacks for showing an ad with JSON parameters, and closing it.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

public interface AdvShowListener {

    void onShow(JsonObject params);

    void onClose();
}
