/*
 * Robolectric tests checking that each agreement opens in ULWebActivity, both through the
 * /c/showPrivacy command and through the buttons of the advanced settings screen. Each row of
 * AGREEMENTS gives the title and asset URL expected in the started intent's "name" and "url"
 * extras. assertOpens takes the next started activity of the given activity and compares it with
 * the row for the type.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.norrovia.test.Game;
import cn.norrovia.utils.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * The row index is the "type" value the game sends (0 is the privacy policy, 1 the user
     * agreement). It is also the order of the settings buttons.
     */
    private static final String[][] AGREEMENTS = {
            {"隐私政策", "file:///android_asset/ul_privacy_policy.html"},
            {"用户协议", "file:///android_asset/ul_user_agreement.html"}};

    private static void assertOpens(Activity from, int type) {
        // getNextStartedActivity consumes the recorded intent, so each call checks a new start.
        // When nothing was started it returns null, and the next line then fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ULWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AGREEMENTS[type][0], intent.getStringExtra("name"));
        assertEquals(AGREEMENTS[type][1], intent.getStringExtra("url"));
    }

    @Test
    public void showPrivacyOpensRequestedAgreementAndReplies() {
        Activity activity = Game.startVersioned();
        // With no "type" field the command opens row 0 and echoes userData back.
        Game.send("/c/showPrivacy", "{\"userData\":\"u\"}");
        JsonObject reply = Game.reply("/c/showPrivacyResult");
        assertEquals(1, reply.get("code").asInt());
        assertEquals("u", reply.get("userData").asString());
        assertOpens(activity, 0);

        Game.send("/c/showPrivacy", "{\"type\":1}");
        assertEquals(1, Game.reply("/c/showPrivacyResult").get("code").asInt());
        assertOpens(activity, 1);

        // Type 9 has no row, so the reply is code 0, userData is still echoed, and no activity
        // starts.
        Game.send("/c/showPrivacy", "{\"type\":9,\"userData\":\"v\"}");
        reply = Game.reply("/c/showPrivacyResult");
        assertEquals(0, reply.get("code").asInt());
        assertEquals("v", reply.get("userData").asString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsAgreementButtonsOpenTheirEntry() {
        Game.start();
        Activity settings = Robolectric.buildActivity(ULAdvancedSettingActivity.class).setup().get();
        ViewGroup container = settings.findViewById(ResourceUtil.getId(settings, "ul_advanced_setting_item_container"));
        // The container must have exactly one child per agreement, in table order, for index i to
        // match row i.
        assertEquals(AGREEMENTS.length, container.getChildCount());
        for (int i = 0; i < AGREEMENTS.length; i++) {
            container.getChildAt(i).performClick();
            assertOpens(settings, i);
        }
    }
}
