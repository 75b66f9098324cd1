/*
 * Walks the feedback flow from the advanced settings screen to the feedback list, then to the form
 * opened for a result, and back. Each screen is built by Robolectric from the intent the previous
 * one started, so the test follows real intents. The form's commit button checks title and content
 * and answers each attempt with a toast. Once both are set, it sends the feedback to the
 * BackendStub and finishes. The list finishes once it receives the form's result.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.norrovia.stub.BackendStub;
import cn.norrovia.test.Game;
import cn.norrovia.utils.ResourceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Resolves a view by its resource name through ResourceUtil.getId rather than through
     * generated ids.
     */
    private static View view(Activity a, String name) {
        return a.findViewById(ResourceUtil.getId(a, name));
    }

    /**
     * Clicks commit and checks the newest toast, which is the only sign the form gives for each
     * attempt.
     */
    private static void commitAndExpect(View commit, String toast) {
        commit.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commitPromptsForMissingFieldsThenSendsAndClosesListAndForm() throws Exception {
        // The backend is started before the SDK so the feedback request can reach it. The finally
        // block stops it even when an assertion fails.
        BackendStub backend = Game.backend();
        try {
            Game.start();
            Activity settings = Robolectric.buildActivity(ULAdvancedSettingActivity.class).setup().get();
            view(settings, "ul_advanced_setting_feedback").performClick();
            ULFeedbackListActivity list = Robolectric.buildActivity(ULFeedbackListActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            view(list, "ul_feedback_item_game").performClick();
            // The form is started for a result, so this intent is kept to hand the result back to
            // the list later.
            ShadowActivity.IntentForResult toForm = shadowOf(list).getNextStartedActivityForResult();
            ULFeedbackActivity form = Robolectric.buildActivity(ULFeedbackActivity.class, toForm.intent).setup().get();
            assertEquals("游戏问题", ((TextView) view(form, "ul_feedback_title")).getText().toString());

            EditText title = (EditText) view(form, "ul_feedback_edit_title");
            EditText content = (EditText) view(form, "ul_feedback_edit_content");
            // The commit button is looked up without an id: it is the last child of the form's
            // root layout.
            ViewGroup root = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
            View commit = root.getChildAt(root.getChildCount() - 1);
            // Four attempts cover each case: both fields empty, content missing, title missing,
            // then both set. Only the last attempt finishes the form.
            commitAndExpect(commit, "请输入标题和内容");
            title.setText("卡顿");
            commitAndExpect(commit, "请输入内容");
            title.setText("");
            content.setText("第三关很卡");
            commitAndExpect(commit, "请输入标题");
            assertFalse(form.isFinishing());
            title.setText("卡顿");
            commitAndExpect(commit, "提交成功");
            assertTrue(form.isFinishing());

            // The send is not finished when commit returns, so the test polls until the backend
            // has recorded it.
            Game.waitFor(() -> !backend.getFeedbacks().isEmpty());
            JsonObject feedback = backend.getFeedbacks().get(0);
            // The game-problem item on the list maps to type 101.
            assertEquals("101", feedback.get("type").asString());
            assertEquals("卡顿", feedback.get("title").asString());
            // Exactly one recorded feedback shows that the three refused attempts sent nothing.
            assertEquals(1, backend.getFeedbacks().size());

            assertFalse(list.isFinishing());
            // The activities were built separately, so the form's result code and intent are
            // passed to the list by hand.
            shadowOf(list).receiveResult(toForm.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            assertTrue(list.isFinishing());
        } finally {
            backend.stop();
        }
    }
}
