/*
 * Tests the commands that copy text or open links: clipboard set and get, opening a URL in the
 * browser, the app filing page and the "more games" page. Each test starts the game with its
 * version set and reads each reply right after sending. Starts are read from the game activity's
 * shadow through nextStarted, which consumes each intent, so null there means nothing new was
 * started.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.norrovia.test.Game;
import cn.norrovia.utils.ClipboardUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipboardAndLinksTest {

    /**
     * Activities started by the commands are recorded on this activity.
     */
    private Activity activity;

    @Before
    public void start() {
        activity = Game.startVersioned();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clipboardRoundTripAndEmptyText() {
        Game.send("/c/setClipboardData", "{\"clipboardData\":\"abc\",\"userData\":\"u\"}");
        // The set reply echoes userData even though the get reply below carries the text itself.
        JsonObject set = Game.reply("/c/setClipboardDataResult");
        assertEquals(1, set.get("code").asInt());
        assertEquals("u", set.get("userData").asString());
        Game.send("/c/getClipboardData", "{}");
        JsonObject got = Game.reply("/c/getClipboardDataResult");
        assertEquals(1, got.get("code").asInt());
        assertEquals("abc", got.get("clipboardData").asString());

        // Empty text is refused with code 0 and leaves the clipboard untouched. Reading it
        // directly through ClipboardUtil still gives the earlier "abc".
        Game.send("/c/setClipboardData", "{\"clipboardData\":\"\"}");
        assertEquals(0, Game.reply("/c/setClipboardDataResult").get("code").asInt());
        assertEquals("abc", ClipboardUtil.getText(activity));
    }

    @Test
    public void openUrlWithBrowserStartsViewIntentOrRefusesEmptyUrl() {
        Game.send("/c/openUrlWithBrowser", "{\"url\":\"http://127.0.0.1/x\",\"userData\":\"u\"}");
        JsonObject reply = Game.reply("/c/openUrlWithBrowserResult");
        assertEquals(1, reply.get("code").asInt());
        assertEquals("u", reply.get("userData").asString());
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URL reaches the VIEW intent as its data string unchanged.
        assertEquals("http://127.0.0.1/x", intent.getDataString());

        // An empty url is refused with code 0 and the message "url为空", and no intent is started.
        Game.send("/c/openUrlWithBrowser", "{\"url\":\"\"}");
        reply = Game.reply("/c/openUrlWithBrowserResult");
        assertEquals(0, reply.get("code").asInt());
        assertEquals("url为空", reply.get("msg").asString());
        assertEquals(null, nextStarted());
    }

    @Test
    public void jumpToAppFillingsPageCopiesIdAndOpensAddress() {
        // The test writes the keys straight into the loaded config JSON. The command reads them
        // when it runs, so no backend is needed.
        ULConfig.getConfigJson().set("s_sdk_common_app_filings_id", "ICP-42");
        ULConfig.getConfigJson().set("s_sdk_common_app_filings_address", "http://127.0.0.1/filings");
        // The one command both copies the filing id to the clipboard and opens the filing address
        // in the browser.
        Game.send("/c/jumpToAppFillingsPage", "{}");
        assertEquals(1, Game.reply("/c/jumpToAppFillingsPageResult").get("code").asInt());
        assertEquals("ICP-42", ClipboardUtil.getText(activity));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1/filings", intent.getDataString());
    }

    @Test
    public void openUlMoreGameOpensConfiguredPageOrAnswersZero() {
        // The command is /c/openUlMoreGame, but its reply is named /c/openULMoreGameResult with
        // "UL" in capitals, so the test reads that exact name. With no s_sdk_adv_ul_more_game_url
        // set, it answers 0 and starts nothing.
        Game.send("/c/openUlMoreGame", "{\"userData\":\"u\"}");
        assertEquals(0, Game.reply("/c/openULMoreGameResult").get("code").asInt());
        assertEquals(null, nextStarted());

        ULConfig.getConfigJson().set("s_sdk_adv_ul_more_game_url", "http://127.0.0.1/more");
        Game.send("/c/openUlMoreGame", "{\"userData\":\"u\"}");
        JsonObject reply = Game.reply("/c/openULMoreGameResult");
        assertEquals(1, reply.get("code").asInt());
        assertEquals("u", reply.get("userData").asString());
        // With a URL configured, the page opens in the SDK's own ULWebActivity titled "更多游戏", not
        // in an outside browser.
        Intent intent = nextStarted();
        assertEquals(ULWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/more", intent.getStringExtra("url"));
        assertEquals("更多游戏", intent.getStringExtra("name"));
    }
}
