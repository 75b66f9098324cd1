/*
 * Hosts a native interstitial ad view in its own activity. Callers queue the view with
 * addPendingView and start this activity with the view's hash code in the "hash" extra. onCreate
 * then picks the matching view, shows it and reports the result back to that view.
 */
package cn.norrovia.base.adv;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ULAdvNativeInterActivity extends Activity {

    /**
     * Static so that queued views outlive any activity until one is started; duplicates are
     * skipped, and each view leaves the list once an activity claims it.
     */
    private static List<NativeInterAdvView> pendingViews = new ArrayList<>();

    private NativeInterAdvView nativeAdv;

    public static void addPendingView(NativeInterAdvView view) {
        if (!pendingViews.contains(view)) {
            pendingViews.add(view);
        }
    }

    @Override
    public void onBackPressed() {
        if (nativeAdv != null) {
            nativeAdv.onAdClose();
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0; if several views share the hash, the last one in the list
        // wins.
        int hash = getIntent().getIntExtra("hash", 0);
        for (NativeInterAdvView pendingView : pendingViews) {
            if (hash == pendingView.hashCode()) {
                nativeAdv = pendingView;
            }
        }
        if (nativeAdv != null) {
            pendingViews.remove(nativeAdv);
            ViewGroup viewGroup = nativeAdv.getAdView();
            String msg = null;
            // A view that already has a parent can't be added again, so that case fails like a
            // missing view; every failure or unmatched hash ends in finish.
            if (viewGroup == null) {
                msg = "view is null";
            } else if (viewGroup.getParent() == null) {
                addContentView(viewGroup, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                nativeAdv.onAdShow(ULAdvNativeInterActivity.this);
                return;
            } else {
                msg = "view is already added in window";
            }
            nativeAdv.onAdShowFailed(msg);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference keeps the destroyed activity from holding the ad view.
        nativeAdv = null;
    }
}
