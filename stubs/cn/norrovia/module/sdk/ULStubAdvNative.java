/*
 * Loads succeed at once with no request to any ad network; the ad shown is ULStubAdv's plain
 * panel, handed to ULAdvNativeInterActivity through addPendingView and this object's hashCode.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.base.adv.NativeInterAdvView;
import cn.norrovia.base.adv.ULAdvNativeInterActivity;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Stand-in for an ad network's native ad (see ULStubAdv): initialised when ULStubAdv activates
 * it, loaded at once, shown as a native interstitial: its plain view goes to
 * ULAdvNativeInterActivity. A tap on the view (or /c/clickNativeAdv) is an ad click; its close
 * button, the back key or /c/closeNativeAdv close it.
 */
public class ULStubAdvNative extends ULAdvNativeObjectBase implements NativeInterAdvView {
    private final JsonObject viewInfo = new JsonObject();
    private FrameLayout adView;
    private Activity interActivity;

    public ULStubAdvNative(String param) {
        super(param, AdvManager.AdvModuleType.feed.name(), null);
        setAdvId(getClass().getSimpleName() + "_" + param);
        viewInfo.set("title", getClass().getSimpleName());
    }

    @Override
    protected void onActivate() {
        initialized = true;
    }

    @Override
    protected void doLoad() {
        setLoaded(true);
        setLoadState(1);
        onLoadSuccess();
    }

    @Override
    public String getModuleName() {
        return ULStubAdv.class.getSimpleName();
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void doShow(JsonObject advInfo) {
        Activity host = NorroViaManager.getActivity();
        adView = ULStubAdv.buildAdView(host, getAdvType() + " " + getAdvParam(), v -> onClick(viewInfo), v -> {
            close();
            onClosed(viewInfo);
        });
        ULAdvNativeInterActivity.addPendingView(this);
        host.startActivity(new Intent(host, ULAdvNativeInterActivity.class).putExtra("hash", hashCode()));
    }

    @Override
    public ViewGroup getAdView() {
        return adView;
    }

    @Override
    public void onAdShow(Activity activity) {
        interActivity = activity;
        onShow(viewInfo);
    }

    @Override
    public void onAdShowFailed(String msg) {
        onShowFailed(msg);
    }

    @Override
    public void onAdClose() {
        interActivity = null;
        onClosed(viewInfo);
    }

    @Override
    public void close() {
        if (interActivity != null) {
            interActivity.finish();
            interActivity = null;
        }
    }

    @Override
    protected void onNativeClick(JsonValue jsonValue) {
        onClick(viewInfo);
    }

    @Override
    protected void onNativeClose(JsonValue jsonValue) {
        close();
        onClosed(viewInfo);
    }
}
