/*
 * Exercises openPay against the ULStubChannel module for four cases: an unpaid order, a paid
 * order, an unknown pay id, and pay id 2, which takes the ULPay route. Each test listens for
 * EventBus events and checks both the payResult reply and which events were posted. Three of the
 * cases also check that only one payResult is sent per order.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.norrovia.module.sdk.ULStubChannel;
import cn.norrovia.test.Game;
import sdk.event.bus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() {
        // Each test starts a versioned SDK and clears replies so it reads only its own.
        Game.startVersioned();
        Game.replies.clear();
    }

    /**
     * Collects the data of every event with this name into a list the test can inspect. It is
     * package-level so that PayDebugPriceTest can use it too.
     */
    static List<Object> listen(String event) {
        List<Object> got = new ArrayList<>();
        EventBus.getInstance().addListener(event, 0, e -> got.add(e.data));
        return got;
    }

    @Test
    public void unpaidOrderAnswersCancelledAndReportsRequestAndCancelUnderOneOrderId() {
        List<Object> reports = listen("eventULAccountTask");
        Game.send("/c/openPay", "{\"payId\":\"1\",\"userData\":\"u\"}");

        JsonObject result = Game.reply("/c/payResult");
        assertEquals(0, result.get("code").asInt());
        assertEquals("1", result.get("payId").asString());
        assertEquals("u", result.get("userData").asString());
        assertEquals(1, Game.all("/c/payResult").size());

        // Two reports are expected, request then cancel. Index 4 holds the action and index 3 the
        // price, which is 6.0 on cancel. Index 7 holds the order id, which must be set and shared
        // by both reports.
        assertEquals(2, reports.size());
        String[] request = (String[]) reports.get(0);
        String[] cancel = (String[]) reports.get(1);
        assertEquals("requestPay", request[4]);
        assertEquals("cancel", cancel[4]);
        assertEquals("6.0", cancel[3]);
        assertFalse(request[7].isEmpty());
        assertEquals(request[7], cancel[7]);
    }

    @Test
    public void paidOrderPostsPaySuccessfullyAndAnswersCodeOne() {
        List<Object> paid = listen("eventPaySuccessfully");
        // setPaid is a static switch on ULStubChannel. It is reset in finally so a failure cannot
        // carry a paid state into other tests.
        ULStubChannel.setPaid(true);
        try {
            Game.send("/c/openPay", "{\"payId\":\"1\",\"userData\":\"u\"}");
        } finally {
            ULStubChannel.setPaid(false);
        }
        assertEquals(1, paid.size());
        JsonObject result = Game.reply("/c/payResult");
        assertEquals(1, result.get("code").asInt());
        assertEquals("u", result.get("userData").asString());
        assertEquals(1, Game.all("/c/payResult").size());
    }

    @Test
    public void unknownPayIdFailsWithProductNotExistToast() {
        Game.send("/c/openPay", "{\"payId\":\"999\",\"userData\":\"u\"}");
        JsonObject result = Game.reply("/c/payResult");
        // An unknown id gives code -1 and a toast, and echoes the id back.
        assertEquals(-1, result.get("code").asInt());
        assertEquals("999", result.get("payId").asString());
        assertEquals("商品信息不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policyTwoGoesToOpenULPayOnlyAndAnswersCancelled() {
        List<Object> ulPay = listen("eventOpenULPay");
        List<Object> prepare = listen("eventPrepareOpenPay");
        List<Object> reports = listen("eventULAccountTask");
        // Pay id 2 posts only eventOpenULPay, with no prepare event and no account reports. The
        // reply is a cancel that carries payId, userData and shopId back.
        Game.send("/c/openPay", "{\"payId\":\"2\",\"userData\":\"u\",\"shopId\":\"s\"}");
        assertEquals(1, ulPay.size());
        assertTrue(prepare.isEmpty());
        assertTrue(reports.isEmpty());
        JsonObject result = Game.reply("/c/payResult");
        assertEquals(0, result.get("code").asInt());
        assertEquals("支付取消", result.get("msg").asString());
        assertEquals("2", result.get("payId").asString());
        assertEquals("u", result.get("userData").asString());
        assertEquals("s", result.get("shopId").asString());
        assertEquals(1, Game.all("/c/payResult").size());
    }
}
