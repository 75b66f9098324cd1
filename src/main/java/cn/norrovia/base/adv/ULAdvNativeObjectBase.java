/*
 * Adds native-ad click and close handling and a data slot to the ad object base. Each instance
 * subscribes from its constructor to the shared click and close events. It forwards only events
 * whose advId matches the advId in its own ad info to the subclass hooks. The native data and the
 * ready flag are plain fields set and read from outside.
 */
package cn.norrovia.base.adv;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import sdk.event.bus.EventBus;
import sdk.event.bus.EventData;

public abstract class ULAdvNativeObjectBase extends ULAdvObjectBase {
    private JsonObject nativeData;
    private boolean nativeReady;

    public ULAdvNativeObjectBase(String moduleName, String advType, String advId) {
        super(moduleName, advType, advId);
        registerEventListeners();
    }

    /**
     * Listeners are added per instance and this class never removes them, so every live instance
     * checks each event; none stops propagation.
     */
    private void registerEventListeners() {
        EventBus.getInstance().addListener("eventClickNativeAdv", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData eventData) {
                JsonObject data = ((JsonValue) eventData.data).asObject();
                String callbackAdvId = ULTool.getStringOr(data, "advId", "");
                // Read when the event arrives, so an advId set after construction still counts.
                String selfAdvId = ULTool.getStringOr(getAdvInfo(), "advId", "");

                // An empty id on either side is ignored, so two objects without ids never pick up
                // each other's events.
                if ("".equals(callbackAdvId) || "".equals(selfAdvId)) {
                    return;
                }

                if (callbackAdvId.equals(selfAdvId)) {
                    onNativeClick((JsonValue) eventData.data);
                }
            }
        });
        // The same matching as the click listener, routed to onNativeClose.
        EventBus.getInstance().addListener("eventCloseNativeAdv", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData eventData) {
                JsonObject data = ((JsonValue) eventData.data).asObject();
                String callbackAdvId = ULTool.getStringOr(data, "advId", "");
                String selfAdvId = ULTool.getStringOr(getAdvInfo(), "advId", "");

                if ("".equals(callbackAdvId) || "".equals(selfAdvId)) {
                    return;
                }

                if (callbackAdvId.equals(selfAdvId)) {
                    onNativeClose((JsonValue) eventData.data);
                }
            }
        });
    }

    protected abstract void onNativeClick(JsonValue jsonValue);

    protected abstract void onNativeClose(JsonValue jsonValue);

    public JsonObject getNativeData() {
        return nativeData;
    }

    public boolean isNativeReady() {
        return nativeReady;
    }

    public void setNativeData(JsonObject nativeData) {
        this.nativeData = nativeData;
    }

    public void setNativeReady(boolean nativeReady) {
        this.nativeReady = nativeReady;
    }
}
