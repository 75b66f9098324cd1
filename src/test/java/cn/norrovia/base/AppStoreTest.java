package cn.norrovia.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.norrovia.test.Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

    @Before
    public void setUp() {
        Game.startVersioned();
        Game.replies.clear();
    }

    @Test
    public void noMarketAnswersCodeZeroWithUserData() {
        Game.send("/c/openAppStore", "{\"userData\":\"u\"}");
        JsonObject result = Game.reply("/c/openAppStoreResult");
        assertEquals(0, result.get("code").asInt());
        assertEquals("u", result.get("userData").asString());
        // The toast is the user's only sign that no market was found.
        assertEquals("未安装可用应用市场", ShadowToast.getTextOfLatestToast());
        // The start is made from the application context, so the check reads the application's
        // shadow and not an activity's.
        assertNull(shadowOf(NorroVia.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aMarketOpensTheDetailsPageOfTheGivenPackage() {
        Uri details = Uri.parse("market://details?id=com.example.game");
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "Market";
        // A ResolveInfo registered for exactly this intent is what makes a market look installed.
        // A URI with another id would not resolve.
        shadowOf(NorroVia.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, details), market);

        Game.send("/c/openAppStore", "{\"userData\":\"u\",\"id\":\"com.example.game\"}");
        assertEquals(1, Game.reply("/c/openAppStoreResult").get("code").asInt());
        assertEquals(details, shadowOf(NorroVia.getApplication()).getNextStartedActivity().getData());
    }
}
