package cn.norrovia.module.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.norrovia.base.adv.ULAdvBase;

/**
 * Stand-in for an ad network's SDK, which can't be had here: the ULAdvBase module of the ad
 * objects ULStubAdvVideo, ULStubAdvInter, ULStubAdvBanner, ULStubAdvNative and ULStubAdvSplash.
 * Made by AdvManager once its objects exist, it counts as the network's initialisation and
 * activates them; they load at once and show a plain view: a tap on it is an ad click, its close
 * button closes the ad (a video rewards first).
 */
public class ULStubAdv extends ULAdvBase {

    public ULStubAdv() {
        onVisibilityChanged(true);
    }

    @Override
    public void onDismiss() {
    }

    /**
     * The plain ad view: a solid panel with a title and a close button. A tap on the panel
     * runs onTap, the button runs onClose.
     */
    static FrameLayout buildAdView(Context context, String title, View.OnClickListener onTap, View.OnClickListener onClose) {
        FrameLayout adView = new FrameLayout(context);
        adView.setBackgroundColor(Color.rgb(40, 90, 160));
        adView.setOnClickListener(onTap);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        adView.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button closeButton = new Button(context);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(onClose);
        adView.addView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return adView;
    }
}
