/*
 * Category picker for feedback. Layout items call select, which maps the clicked view's ID to a
 * title and a type code and starts ULFeedbackActivity for result with request code 1000. When that
 * form returns commit=true, this list finishes too, so a successful submission closes both
 * screens.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.norrovia.utils.ResourceUtil;

public class ULFeedbackListActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ul_activity_feedback_list"));
    }

    public void close(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the commit extra are checked, and resultCode is ignored.
        // Leaving the form with Back gives null data, so the list stays open.
        if (requestCode == 1000 && data != null) {
            boolean isCommit = data.getBooleanExtra("commit", false);
            if (isCommit) {
                finish();
            }
        }
    }

    public void select(View view) {
        // Advice title and type "0" are the fallback when the view matches none of the IDs below.
        String title = getString(ResourceUtil.getStringId(this, "ul_feedback_advice"));
        String type = "0";

        // IDs are resolved by name on each call. Example: the charge item gives type "102" with
        // the ul_feedback_charge title.
        if (view.getId() == ResourceUtil.getId(this, "ul_feedback_item_game")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_game"));
            type = "101";
        } else if (view.getId() == ResourceUtil.getId(this, "ul_feedback_item_charge")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_charge"));
            type = "102";
        } else if (view.getId() == ResourceUtil.getId(this, "ul_feedback_item_ad")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_ad"));
            type = "103";
        } else if (view.getId() == ResourceUtil.getId(this, "ul_feedback_item_function")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_function"));
            type = "104";
        } else if (view.getId() == ResourceUtil.getId(this, "ul_feedback_item_real_name")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_real_name"));
            type = "105";
        } else if (view.getId() == ResourceUtil.getId(this, "ul_feedback_item_advice")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_advice"));
            type = "0";
        } else if (view.getId() == ResourceUtil.getId(this, "ul_feedback_report_item_content")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_report_content"));
            type = "201";
        } else if (view.getId() == ResourceUtil.getId(this, "ul_feedback_report_item_ad")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_report_ad"));
            type = "202";
        } else if (view.getId() == ResourceUtil.getId(this, "ul_feedback_report_item_other")) {
            title = getString(ResourceUtil.getStringId(this, "ul_feedback_report_other"));
            type = "200";
        }
        Intent intent = new Intent(this, ULFeedbackActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        // Request code 1000 must match the check in onActivityResult.
        startActivityForResult(intent, 1000);
    }
}
