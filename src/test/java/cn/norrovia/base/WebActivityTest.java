/*
 * Opens ULWebActivity with a url and a name and checks the title and the loaded url. Back presses
 * go back in the WebView while it has history, and finish the activity once it has none.
 */
package cn.norrovia.base;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.norrovia.utils.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTitleAndUrlAndBackWalksPageHistoryBeforeClosing() {
        String url = "file:///android_asset/ul_user_agreement.html";
        Intent intent = new Intent().putExtra("url", url).putExtra("name", "用户协议");
        ULWebActivity web = Robolectric.buildActivity(ULWebActivity.class, intent).setup().get();
        TextView title = web.findViewById(ResourceUtil.getId(web, "ul_web_activity_title"));
        assertEquals("用户协议", title.getText().toString());
        ShadowWebView page = shadowOf((WebView) web.findViewById(ResourceUtil.getId(web, "ul_web_activity_web_view")));
        assertEquals(url, page.getLastLoadedUrl());

        // Two entries allow one step back. The first back press calls goBack, and the second finds
        // no earlier page, so it finishes without another goBack.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory("file:///android_asset/ul_privacy_policy.html");
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(web.isFinishing());
    }
}
