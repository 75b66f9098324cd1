/*
 * Edits the served show list before sign-in and checks the slot rules built from it. A slot's
 * schemes are tried in order, so "pick" shows inter_0 while no inter has been shown and t2
 * afterwards, and "cd" refuses a repeat open within its 60000 ms rcd. Shows and clicks are counted
 * in AdvManager.counterMap under tid or atype keys with suffixes such as .sc and .cc, and in
 * AdvCountStore under d, w, m and y prefixes. Counters carry over between methods of the class,
 * which is why one test takes a baseline first.
 */
package cn.norrovia.base.adv;

import android.content.Context;
import android.widget.TextView;

import com.eclipsesource.json.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import cn.norrovia.base.ULConfig;
import cn.norrovia.test.Game;

import static cn.norrovia.base.adv.AdvGame.*;
import static org.junit.Assert.*;

/**
 * A served show list with the video shorthand, an explicit template t2, a slot "pick" whose schemes
 * depend on the inter show count, and a slot "cd" with a 60 s request cool-down.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvSlotRulesTest {

    @Before
    public void startAds() throws Exception {
        AdvGame.start(cop -> {
            JsonObject list = cop.get("o_sdk_adv_show_list").asObject();
            // Shorthand entries are split on ';' and then on '|' into module, advId and an
            // optional reward type, so video_1 gets advId v2 with "click" and video_0 gets the
            // default "show", as the last test checks.
            list.set("video", "ULStubAdvVideo|v1;ULStubAdvVideo|v2|click");
            // t2 names its module and args explicitly; its panel title reads "inter inter2".
            list.set("templates", JsonObject.readFrom("{\"t2\":{\"moduleName\":\"ULStubAdvInter\",\"args\":[\"inter2\"]}}"));
            list.set("advSlots", JsonObject.readFrom("{\"pick\":{\"schemes\":["
                    + "{\"tids\":[\"inter_0\"],\"exp\":\"atypeinter.sc<1\"},{\"tids\":[\"t2\"],\"exp\":\"atypeinter.sc>=1\"}]},"
                    + "\"cd\":{\"schemes\":[{\"tids\":[\"banner_0\"]}],\"rcd\":60000}}"));
        });
    }

    @AfterClass
    public static void stopBackend() {
        AdvGame.stop();
    }

    /**
     * Missing keys read as 0 instead of unboxing null.
     */
    private static long counter(String key) {
        Long count = AdvManager.counterMap.get(key);
        return count == null ? 0 : count;
    }

    @Test
    public void schemeWhoseExpFailsIsSkippedAndShowsAreCounted() {
        // Taken as a baseline because earlier methods may already have counted shows under
        // atypeall.sc.
        long all = counter("atypeall.sc");
        Game.send("/c/openAdv", "{\"advId\":\"pick\"}");
        // No inter has been shown yet, so atypeinter.sc<1 holds and the first scheme's inter_0
        // shows, titled "inter inter1".
        assertEquals("inter inter1", ((TextView) panel().getChildAt(0)).getText().toString());
        // Tapping the body clicks inter_0, which gives its cc of 1, and the close button then
        // closes it.
        tap(panel());
        tap(panel().getChildAt(1));
        // atypeinter.sc is now 1, so the first scheme's exp fails and t2 from the second scheme is
        // shown.
        Game.send("/c/openAdv", "{\"advId\":\"pick\"}");
        assertEquals(1, code("/c/openAdvResult"));
        assertEquals("inter inter2", ((TextView) panel().getChildAt(0)).getText().toString());
        tap(panel().getChildAt(1));

        assertEquals(1, counter("tidinter_0.rc"));
        assertEquals(1, counter("tidinter_0.sc"));
        assertEquals(1, counter("tidinter_0.cc"));
        assertEquals(1, counter("tidt2.sc"));
        assertEquals(0, counter("tidt2.cc"));
        // This test made two shows, one of inter_0 and one of t2, and each adds to atypeall.sc.
        assertEquals(all + 2, counter("atypeall.sc"));
        for (String period : new String[]{"d", "w", "m", "y"}) {
            // Both shows were of type inter, so every period count holds 2.
            assertEquals(2, AdvCountStore.getInstance().getCount(period + "atypeinter.sc"));
        }
        assertEquals(1, AdvCountStore.getInstance().getCount("dtidinter_0.cc"));
    }

    private static long countStampedOn(String key, Calendar day) {
        Context app = RuntimeEnvironment.getApplication();
        // Writes count "5" to CountTable and its yyyyMMdd stamp to CountDataTable, the two
        // preferences files the store reads, then returns what the store reports for that key.
        app.getSharedPreferences("CountTable", Context.MODE_PRIVATE).edit().putString(key, "5").commit();
        app.getSharedPreferences("CountDataTable", Context.MODE_PRIVATE).edit()
                .putString(key, new SimpleDateFormat("yyyyMMdd").format(day.getTime())).commit();
        return AdvCountStore.getInstance().getCount(key);
    }

    @Test
    public void periodCountsKeepAcrossAMonthChangeUntilTheirPeriodHasPassed() {
        Calendar lastDayOfLastMonth = Calendar.getInstance();
        // Day 0 of the current month rolls back to the last day of the previous month.
        lastDayOfLastMonth.set(Calendar.DAY_OF_MONTH, 0);
        Calendar daysAgo200 = Calendar.getInstance();
        daysAgo200.add(Calendar.DAY_OF_YEAR, -200);
        Calendar daysAgo8 = Calendar.getInstance();
        daysAgo8.add(Calendar.DAY_OF_YEAR, -8);
        // The month count stamped in the previous calendar month and the year count from 200 days
        // back still read 5, while the week count from 8 days back reads 0.
        assertEquals(5, countStampedOn("matypeinter.sc", lastDayOfLastMonth));
        assertEquals(5, countStampedOn("yatypeinter.sc", daysAgo200));
        assertEquals(0, countStampedOn("watypeinter.sc", daysAgo8));
    }

    @Test
    public void slotInRequestCoolDownAndTypeInPreCoolDownRefuse() {
        Game.send("/c/openAdv", "{\"advId\":\"cd\"}");
        // The first open of cd succeeds and starts its 60000 ms request cool-down.
        assertEquals(1, code("/c/openAdvResult"));
        tap(panel().getChildAt(1));
        Game.send("/c/openAdv", "{\"advId\":\"cd\"}");
        // A repeat open within the cool-down answers 0 and shows nothing.
        assertEquals(0, code("/c/openAdvResult"));
        assertNull(panel());

        // The config is changed after the ads have started, and the next inter open already
        // honours the new pre cool-down.
        ULConfig.getConfigJson().set("s_sdk_adv_inter_pre_cool_down", "600000");
        Game.send("/c/openAdv", "{\"type\":\"inter\"}");
        assertEquals(0, code("/c/openAdvResult"));
        assertNull(panel());
    }

    @Test
    public void shorthandShowListBuildsOneTemplatePerEntryAndASlotForTheType() {
        // Template names join the type and the entry index: video_0 and video_1.
        assertEquals("show", AdvManager.templateMap.get("video_0").getRewardType());
        assertEquals("click", AdvManager.templateMap.get("video_1").getRewardType());
        assertEquals("v2", AdvManager.moduleTidMap.get("video_1").get(0).getAdvId());
        Game.send("/c/getAdvState", "{\"advIds\":[\"video\"]}");
        assertEquals(1, Game.reply("/c/getAdvStateResult").get("states").asObject().get("video").asInt());
        // Object states are keyed by module name, "_" and advId; both loaded objects report 1.
        assertEquals(1, AdvManager.getAdvObjectState("ULStubAdvVideo_v1"));
        assertEquals(1, AdvManager.getAdvObjectState("ULStubAdvVideo_v2"));
    }
}
