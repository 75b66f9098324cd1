/*
 * Base for ad channel modules that routes visibility changes and named show events to the ad
 * objects AdvManager keeps for this module, found by the subclass's simple class name.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.BaseChannelSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

import sdk.event.bus.EventBus;
import sdk.event.bus.EventData;

public abstract class ULAdvBase extends BaseChannelSdk implements AdvStatusListener {
    @Override
    public void onVisibilityChanged(boolean status) {
        // Ad objects are grouped by module name; a module with none registered ignores the change.
        ArrayList<ULAdvObjectBase> advObjects = AdvManager.advObjByModule.get(this.getClass().getSimpleName());
        if (advObjects == null) {
            return;
        }
        for (ULAdvObjectBase advObj : advObjects) {
            advObj.setForeground(status);
            advObj.setAdvBase(this);
        }
    }

    protected void registerAdvEvents(final String eventName, final String... advTypes) {
        for (final String advType : advTypes) {
            // One listener per type: event "eventShow" with type "Video" listens on
            // "eventShowVideoAdv", and it calls stopPropagation on each event it receives.
            EventBus.getInstance().addListener(eventName + advType + "Adv", -1, new EventData.EventCallback() {
                @Override
                public void onEvent(EventData eventData) {
                    eventData.stopPropagation();
                    JsonObject data = (JsonObject) eventData.data;

                    String advId = ULTool.getStringOr(data, "param", "");
                    // Object name is the subclass name, the type, an underscore and the event's
                    // param, e.g. "XSdkVideo_3"; when nothing matches, a toast asks to check the
                    // configured parameter.
                    String advObjName = ULAdvBase.this.getClass().getSimpleName() + advType + "_" + advId;
                    ULAdvObjectBase advObj = AdvManager.getAdvObject(advObjName);
                    if (advObj == null) {
                        String msg = "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用";
                        ULTool.showToast(NorroViaManager.getActivity(), msg);
                        return;
                    }
                    advObj.showAd(data);
                }
            });
        }
    }

    protected void onAdvLoaded(String advType) {

    }
}
