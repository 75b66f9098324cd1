/*
 * Feedback form. It reads the "title" and "type" extras, shows the title, and copies the two text
 * fields into fields through TextWatchers. commit validates those fields, submits them, then
 * returns result code 1000 with commit=true and finishes. readIntentExtras must run before
 * initViews, because initViews displays feedbackTitle.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.StringResUtil;
import cn.norrovia.utils.ULTool;

public class ULFeedbackActivity extends Activity {

    private ImageView quitButton;
    private TextView titleView;
    private EditText titleEdit;
    private EditText contentEdit;

    private String feedbackType = "";
    private String feedbackTitle = "";
    private String titleInput = "";
    private String contentInput = "";

    private void readIntentExtras() {
        // getStringExtra returns null for a missing extra, which replaces the "" initial values.
        feedbackTitle = getIntent().getStringExtra("title");
        feedbackType = getIntent().getStringExtra("type");
    }

    private void initViews() {
        quitButton = findViewById(ResourceUtil.getId(this, "ul_feedback_btn_quit"));
        titleView = findViewById(ResourceUtil.getId(this, "ul_feedback_title"));
        titleView.setText(feedbackTitle);
        titleEdit = findViewById(ResourceUtil.getId(this, "ul_feedback_edit_title"));
        contentEdit = findViewById(ResourceUtil.getId(this, "ul_feedback_edit_content"));
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the full text after each edit. commit reads these fields, not the
                // EditText directly.
                titleInput = s.toString();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contentInput = s.toString();
            }
        });
    }

    /**
     * Public with a single View parameter, the signature a layout android:onClick handler needs.
     */
    public void close(View v) {
        finish();
    }

    public void commit(View v) {
        // Checks run in order: both empty, then title, then content. Example: title "a" with empty
        // content shows only the content prompt.
        if (TextUtils.isEmpty(titleInput) && TextUtils.isEmpty(contentInput)) {
            ULTool.showToast(this, StringResUtil.getString(this,"ul_please_input_title_and_content"
                    ,"请输入标题和内容"));
        } else if (TextUtils.isEmpty(titleInput)) {
            ULTool.showToast(this,StringResUtil.getString(this,"ul_please_input_title","请输入标题"));
        } else if (TextUtils.isEmpty(contentInput)) {
            ULTool.showToast(this, StringResUtil.getString(this, "ul_please_input_content","请输入内容"));
        } else {
            // The success toast and result follow this call directly, and its outcome is not
            // checked.
            ULAccountTask.submitFeedback(feedbackType, titleInput, contentInput);

            ULTool.showToast(this,StringResUtil.getString(this,"ul_commit_successfully","提交成功"));

            Intent intent = new Intent();
            intent.putExtra("commit", true);
            // Result code 1000, plus the commit extra, is what ULFeedbackListActivity reads to
            // close itself.
            setResult(1000, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ul_activity_feedback"));
        readIntentExtras();
        initViews();
    }
}
