package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for an ad network's ad object (see ULStubAdv): initialised when ULStubAdv activates
 * it, loaded at once, shown as a plain view over the game's activity. A tap on the view is an ad
 * click; its close button closes the ad, rewarding a video first.
 */
public abstract class ULStubAdvObject extends ULAdvObjectBase {
    private final JsonObject viewInfo = new JsonObject();
    private FrameLayout adView;

    /**
     * AdvManager makes each object with its show list param; the advId is moduleName_param, the
     * key its slots, counters and reload cool-down use.
     */
    protected ULStubAdvObject(String param, String type) {
        super(param, type, null);
        setAdvId(getClass().getSimpleName() + "_" + param);
        viewInfo.set("title", getClass().getSimpleName());
    }

    @Override
    protected void onActivate() {
        initialized = true;
    }

    private static boolean loadFails;

    /**
     * Only tests call this: while set, every load fails and the object schedules its reload.
     */
    public static void setLoadFails(boolean fails) {
        loadFails = fails;
    }

    @Override
    protected void doLoad() {
        if (loadFails) {
            setLoadState(3);
            onLoadFailed("stub load failed");
            scheduleReload();
            return;
        }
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

    /**
     * The activity the ad shows over.
     */
    protected Activity getHost() {
        return NorroViaManager.getActivity();
    }

    @Override
    public void doShow(JsonObject advInfo) {
        Activity host = getHost();
        adView = ULStubAdv.buildAdView(host, getAdvType() + " " + getAdvParam(), v -> onClick(viewInfo), v -> {
            if (AdvManager.AdvModuleType.video.name().equals(getAdvType())) {
                markRewarded();
            }
            close();
            onClosed(viewInfo);
        });
        boolean banner = AdvManager.AdvModuleType.banner.name().equals(getAdvType());
        // Into the content frame itself: addContentView would first build the activity's action bar.
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                banner ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        onShow(viewInfo);
    }

    @Override
    public void close() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
