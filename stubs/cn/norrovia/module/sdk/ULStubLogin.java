/*
 * Each allowed sign-in succeeds at once without any prompt; the guest id, guest_ plus a dashless
 * random UUID, is made on the first login and kept in shared preferences.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.NorroVia;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.utils.SharedPrefs;

import com.eclipsesource.json.JsonObject;

import java.util.UUID;

import sdk.event.bus.EventBus;
import sdk.event.bus.EventData;

/**
 * Stand-in for a channel's sign-in SDK, which can't be had here. It answers eventOnUserLogin by
 * logging in a local guest whose id is made once and kept, within the daily login limit.
 */
public class ULStubLogin {
    private static final String PREF = "ul_stub_login";
    private static final String GUEST_ID_KEY = "guestId";

    public ULStubLogin() {
        EventBus.getInstance().addListener("eventOnUserLogin", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData event) {
                login();
            }
        });
    }

    private void login() {
        JsonObject result = new JsonObject();
        if (!ULModuleBaseSdk.isLoginAllowed()) {
            result.set("code", 0);
            result.set("msg", "登录次数已达限制");
            NorroViaManager.JsonRpcCall("/c/userLoginResult", result);
            return;
        }
        ULModuleBaseSdk.recordLoginCount();
        String guestId = SharedPrefs.getInstance().getString(NorroVia.getApplication(), PREF, GUEST_ID_KEY, "");
        if (guestId.isEmpty()) {
            guestId = "guest_" + UUID.randomUUID().toString().replace("-", "");
            SharedPrefs.getInstance().putString(NorroVia.getApplication(), PREF, GUEST_ID_KEY, guestId);
        }
        NorroViaManager.setChannelUserId(guestId);
        result.set("code", 1);
        result.set("msg", "登录成功");
        result.set("channelUserId", guestId);
        NorroViaManager.JsonRpcCall("/c/userLoginResult", result);
        EventBus.getInstance().post("eventOnUserLoginCallback", result);
    }
}
