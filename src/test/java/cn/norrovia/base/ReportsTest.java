/*
 * Checks what the SDK sends to BackendStub for a pay order, for a login with ads, and for a
 * feedback commit. Each test acts and then polls the backend's recorded reports or feedbacks until
 * one matches. It also checks that the body carries the current user id and channel user id. The
 * backend is started before the SDK and stopped after each test.
 */
package cn.norrovia.base;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import cn.norrovia.stub.BackendStub;
import cn.norrovia.test.Game;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULUserId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private BackendStub backend;

    @Before
    public void startWithBackend() throws Exception {
        backend = Game.backend();
        Game.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void payRequestAndResultAreReportedWithTheOrder() {
        Game.send("/c/openPay", "{\"payId\":\"1\",\"userData\":\"u\"}");
        // Each given arg must match its value exactly, so an empty string here means an empty
        // value, not any value. The price is empty on the request and 6.0 on the cancel.
        JsonObject request = report("account", "2", "ULStubChannel", "", "", "requestPay", "1", "");
        JsonObject cancel = report("account", "2", "ULStubChannel", "", "6.0", "cancel", "1", "");
        // Index 7 holds the SDK order id, which the request and cancel reports must share.
        String sdkOrderId = cancel.get("args").asArray().get(7).asString();
        assertFalse(sdkOrderId.isEmpty());
        assertEquals(sdkOrderId, request.get("args").asArray().get(7).asString());
        assertUser(cancel);
    }

    @Test
    public void loginWithCopInLoadsAdsAndReportsTheirLoads() {
        // The test waits until the cop module is initialised, so the login can lead to ad loading.
        Game.waitFor(() -> CopManager.copInited);
        Game.send("/c/setVersion", "{}");
        Game.send("/c/userLogin", "{}");
        String channelUserId = Game.reply("/c/userLoginResult").get("channelUserId").asString();
        // The channelUser report must carry the id that the login reply gave.
        assertEquals(channelUserId, report("channelUser").get("channelUserId").asString());
        JsonObject loaded = report("event", "3", "ULStubAdvInter", "inter", "loadAdvSuccess");
        assertEquals("inter1", loaded.get("args").asArray().get(9).asString());
        assertUser(loaded);
    }

    @Test
    public void feedbackScreenCommitSendsTypeTitleAndContent() {
        Intent intent = new Intent().putExtra("type", "bug").putExtra("title", "问题反馈");
        ULFeedbackActivity screen = Robolectric.buildActivity(ULFeedbackActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "ul_feedback_edit_title"))).setText("卡顿");
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "ul_feedback_edit_content"))).setText("第三关很卡");
        // The commit button has no id here and is taken as the last child of the form layout.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(form.getChildCount() - 1).performClick();
        // The supplier returns null until a feedback arrives, and await polls until it returns
        // one.
        JsonObject feedback = await(() -> backend.getFeedbacks().isEmpty() ? null : backend.getFeedbacks().get(0));
        assertEquals("bug", feedback.get("type").asString());
        assertEquals("卡顿", feedback.get("title").asString());
        assertEquals("第三关很卡", feedback.get("content").asString());
        assertUser(feedback);
    }

    /** The first report of this type whose args begin with these. */
    private JsonObject report(String type, String... args) {
        // The args are written as a JSON array with the closing bracket dropped. For ("a","b"),
        // want is ["a","b" so a report with args ["a","b","c"] matches by startsWith, while
        // ["a","bc"] does not.
        JsonArray prefix = new JsonArray();
        for (String arg : args) {
            prefix.add(arg);
        }
        String want = prefix.toString().substring(0, prefix.toString().length() - 1);
        return await(() -> {
            for (JsonObject r : backend.getReports()) {
                // A report without args is compared as [], so a type-only call such as
                // report("channelUser") has want "[" and matches any report of that type.
                if (type.equals(r.get("type").asString()) && (r.get("args") == null ? "[]" : r.get("args").toString()).startsWith(want)) {
                    return r;
                }
            }
            return null;
        });
    }

    /**
     * Game.waitFor takes only a boolean condition, so the lambda writes the found value into a
     * one-element array that is read after the wait.
     */
    private static JsonObject await(Supplier<JsonObject> find) {
        JsonObject[] found = new JsonObject[1];
        Game.waitFor(() -> (found[0] = find.get()) != null);
        return found[0];
    }

    /**
     * The user id must equal the stored one. The channel user id is compared as a JSON value built
     * with Json.value.
     */
    private static void assertUser(JsonObject body) {
        assertEquals(ULUserId.get(NorroVia.getApplication()), body.get("userId").asString());
        assertEquals(Json.value(NorroViaManager.getChannelUserId()), body.get("channelUserId"));
    }
}
