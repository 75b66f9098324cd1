/*
 * Tests the advanced settings screen and the wipe-account command on a versioned SDK whose channel
 * user id is c1. open sends openAdvancedSetting, checks its reply and the started intent, and
 * builds the screen from that intent. The tests set ULConfig keys before opening, which decide the
 * filing text, the agreement list and the hidden system functions. Wipe account is confirmed or
 * cancelled through its dialog, and the ids must be cleared or kept to match.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.norrovia.test.Game;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULUserId;
import sdk.event.bus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private Activity game;

    @Before
    public void start() {
        game = Game.startVersioned();
        // Setting c1 gives the CID line a known value.
        NorroViaManager.setChannelUserId("c1");
    }

    private static View view(Activity a, String name) {
        return a.findViewById(ResourceUtil.getId(a, name));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The screen is built from the intent the game activity started, after checking that the
     * intent targets ULAdvancedSettingActivity.
     */
    private ULAdvancedSettingActivity open() {
        Game.send("/c/openAdvancedSetting", "{}");
        assertEquals(1, Game.reply("/c/openAdvancedSettingResult").get("code").asInt());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ULAdvancedSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ULAdvancedSettingActivity.class, intent).setup().get();
    }

    @Test
    public void openAdvancedSettingShowsIdsAgreementsAndFunctions() {
        // A filing id in the config is shown with its label on the screen.
        ULConfig.getConfigJson().set("s_sdk_common_app_filings_id", "京ICP备1号");
        Activity s = open();
        assertEquals("UID:" + ULUserId.get(s), text(view(s, "ul_advanced_setting_uid")));
        assertEquals("CID:c1", text(view(s, "ul_advanced_setting_cid")));
        assertEquals("备案号：京ICP备1号", text(view(s, "ul_advanced_setting_app_filings_id")));
        ViewGroup items = (ViewGroup) view(s, "ul_advanced_setting_item_container");
        // With no agreement list set in the config, two items appear: the privacy policy, then the
        // user agreement.
        assertEquals(2, items.getChildCount());
        assertEquals("隐私政策", text(items.getChildAt(0)));
        assertEquals("用户协议", text(items.getChildAt(1)));
        // Here nothing listens for eventJudgeIdentityCheckInit and the entry is GONE. The next
        // test adds a listener and expects it to be VISIBLE.
        assertEquals(View.GONE, view(s, "ul_advanced_setting_identity_check_modify_info").getVisibility());
        for (String shown : new String[]{"permission_management", "wipe_account", "feedback"}) {
            assertEquals(shown, View.VISIBLE, view(s, "ul_advanced_setting_" + shown).getVisibility());
        }
    }

    @Test
    public void listedChannelHidesSystemFunctionsAndIncompleteAgreementsAreSkipped() {
        JsonObject config = ULConfig.getConfigJson();
        // Listing the current cop_channel_id among the hidden channel ids hides permission
        // management and wipe account but not feedback.
        config.set("a_sdk_common_hide_system_function_cop_channel_ids", new JsonArray().add("9").add(config.get("cop_channel_id")));
        // Agreement A has an empty url and is skipped. Only B is listed, and clicking it opens url
        // u.
        config.set("a_sdk_agreement_list", JsonArray.readFrom("[{\"name\":\"A\",\"url\":\"\"},{\"name\":\"B\",\"url\":\"u\"}]"));
        EventBus.getInstance().addListenerOnce("eventJudgeIdentityCheckInit", 0, e -> { });
        Activity s = open();
        assertEquals(View.GONE, view(s, "ul_advanced_setting_permission_management").getVisibility());
        assertEquals(View.GONE, view(s, "ul_advanced_setting_wipe_account").getVisibility());
        assertEquals(View.VISIBLE, view(s, "ul_advanced_setting_feedback").getVisibility());
        assertEquals(View.VISIBLE, view(s, "ul_advanced_setting_identity_check_modify_info").getVisibility());
        // No filing id is set in this test, and that line is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, view(s, "ul_advanced_setting_app_filings_id").getVisibility());

        ViewGroup items = (ViewGroup) view(s, "ul_advanced_setting_item_container");
        assertEquals(1, items.getChildCount());
        assertEquals("B", text(items.getChildAt(0)));
        items.getChildAt(0).performClick();
        assertEquals("u", shadowOf(s).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Clicks a button on the latest dialog, which is the wipe-account confirmation, then idles so
     * the reply and any clearing have run.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Game.idle();
    }

    @Test
    public void wipeAccountClearsIdsOnConfirmAndKeepsThemOnCancel() {
        // The user id is read before the wipe, and isEmpty must report it gone afterwards.
        ULUserId.get(game);
        Game.send("/c/wipeAccount", "{}");
        press(AlertDialog.BUTTON_POSITIVE);
        JsonObject reply = Game.reply("/c/wipeAccountResult");
        assertEquals(1, reply.get("code").asInt());
        assertEquals("注销成功", reply.get("msg").asString());
        assertEquals("", NorroViaManager.getChannelUserId());
        assertTrue(ULUserId.isEmpty(game));

        NorroViaManager.setChannelUserId("c2");
        ULUserId.get(game);
        // The second wipe is started from the screen's button instead of the command. Cancelling
        // replies code 0 and keeps both ids.
        Activity s = Robolectric.buildActivity(ULAdvancedSettingActivity.class).setup().get();
        view(s, "ul_advanced_setting_wipe_account").performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, Game.reply("/c/wipeAccountResult").get("code").asInt());
        assertEquals("c2", NorroViaManager.getChannelUserId());
        assertFalse(ULUserId.isEmpty(game));
    }
}
