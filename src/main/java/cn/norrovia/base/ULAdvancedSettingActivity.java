/*
 * Builds the advanced-settings screen. onCreate sets the layout and hides the system bars, then
 * runs initData and initViews. initData fills the ID fields and the hide flag, and initViews reads
 * them to set button and label visibility, so initData must run first. When the agreement switch
 * is on, one button per agreement is added at runtime from the module manager's list. The
 * identity-check button, its visibility check and the dialog's closing all go through named
 * EventBus events, and the system bars are hidden again on resume and whenever focus returns.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrovia.module.sdk.ULAdvancedSetting;
import cn.norrovia.utils.ClipboardUtil;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import sdk.event.bus.EventBus;

public class ULAdvancedSettingActivity extends Activity {

    private static final String TAG = "ULAdvancedSettingActivity";

    private ImageView quitButton;
    private Button identityModifyButton;
    private Button permissionButton;
    private Button wipeAccountButton;
    private Button feedbackButton;
    private TextView uidText;
    private TextView cidText;
    private TextView appFilingsText;

    private String uid;
    private String cid;
    private String appFilingsId;
    /**
     * Starts false and is only ever set to true, by initData, when the current channel ID appears
     * in the configured hide list.
     */
    private boolean hideSystemFunctions;


    /**
     * Reads the user ID, the channel user ID, the filings ID and the channel hide list into
     * fields. initViews depends on all of them.
     */
    private void initData() {
        uid = ULUserId.get(this);
        cid = NorroViaManager.getChannelUserId();
        appFilingsId = ULTool.getCopString("s_sdk_common_app_filings_id", "");

        String channelId = ULTool.getCopString("cop_channel_id", "");
        // With a null default, a missing key skips the loop and leaves hideSystemFunctions false.
        JsonArray channelIds = ULTool.getArrayOr(ULTool.getMergedConfig(),"a_sdk_common_hide_system_function_cop_channel_ids", null);
        if(channelIds != null){
            // There is no break after a match, so duplicate entries are harmless. Example:
            // channelId "12" with list ["5","12"] sets the flag at j=1.
            for (int j = 0,len = channelIds.size(); j < len; j++) {
                // Non-string entries fall back to "" through toStr, and TextUtils.equals tolerates
                // nulls on either side.
                if (TextUtils.equals(channelId,ULTool.toStr(channelIds.get(j), ""))) {
                    hideSystemFunctions = true;
                }
            }
        }
    }


    private void initViews() {
        quitButton = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_btn_quit"));
        identityModifyButton = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_identity_check_modify_info"));
        permissionButton = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_permission_management"));
        wipeAccountButton = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_wipe_account"));
        feedbackButton = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_feedback"));
        uidText = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_uid"));
        cidText = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_cid"));
        appFilingsText = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_app_filings_id"));

        //是否开启了协议中心，如果开启则显示列表
        String agreementSwitch = ULTool.getStringOr(ULConfig.getConfigJson(), "s_sdk_agreement_switch", "1");
        // The default "1" means a config without this key still shows the agreement list.
        if (agreementSwitch.equals("1")) {
            LinearLayout itemContainer = findViewById(ResourceUtil.getId(this, "ul_advanced_setting_item_container"));
            //获取所有的协议类型
            JsonArray agreementList = ModuleManager.getInstance().getAgreementList();
            Logger.info(TAG, agreementList.toString());
            final int length = agreementList.size();
            for (int i = 0; i < length; i++) {
                try {
                    // asObject throws for a non-object element, and the catch below skips only
                    // that entry, not the whole list.
                    JsonObject agreementInfo = agreementList.get(i).asObject();
                    //协议名
                    String name = ULTool.getStringOr(agreementInfo, "name", "");
                    //该协议的URL
                    final String url = ULTool.getStringOr(agreementInfo, "url", "");

                    // Skipped entries still use up their index i, so later buttons keep their
                    // position in the original list.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                        continue;
                    }
                    // The cast assumes the item layout's root is a Button. Inflating with a null
                    // parent means the root's layout_ attributes are not applied.
                    Button button = (Button) LayoutInflater.from(ULAdvancedSettingActivity.this).inflate(ResourceUtil.getLayoutId(this, "ul_activity_advanced_setting_item"), null);
                    itemContainer.addView(button);
                    button.setText(name);
                    // type is the list index, not the count of buttons shown. Example: [A without
                    // url, B] gives B's button type 1.
                    final int type = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JsonObject info = new JsonObject();
                            info.add("type", type);
                            info.add("useData", "");
                            ModuleManager.getInstance().showAgreement(ULAdvancedSettingActivity.this, info, false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, e.toString());
                }
            }
        }
        //点击时触发身份验证弹窗事件
        identityModifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post("eventShowIdentityDialog", true);
            }
        });
        // The boolean returned by the post decides visibility. If the identity check is not
        // reported as initialised, the modify button is removed.
        boolean judgeIdentityCheckInit = EventBus.getInstance().post("eventJudgeIdentityCheckInit", null);
        if (!judgeIdentityCheckInit) {
            identityModifyButton.setVisibility(View.GONE);
        }

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.openPermissionManagement(ULAdvancedSettingActivity.this);
            }
        });
        wipeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ULAdvancedSetting.wipeAccount(ULAdvancedSettingActivity.this);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ULFeedbackListActivity.class);
                ULAdvancedSettingActivity.this.startActivity(intent);
            }
        });

        // Channels in the hide list lose the permission and wipe-account entries. Feedback and
        // agreements stay.
        if (hideSystemFunctions){
            permissionButton.setVisibility(View.GONE);
            wipeAccountButton.setVisibility(View.GONE);
        }

        uidText.setTextIsSelectable(true);
        // INVISIBLE rather than GONE, so an empty ID keeps its layout space and the labels below
        // do not shift.
        if (TextUtils.isEmpty(uid)) {
            uidText.setVisibility(View.INVISIBLE);
        } else {
            uidText.setText("UID:" + uid);
        }

        cidText.setTextIsSelectable(true);
        if (TextUtils.isEmpty(cid)) {
            cidText.setVisibility(View.INVISIBLE);
        } else {
            cidText.setText("CID:" + cid);
        }


        // Tapping the filings label copies the ID through ULTool. Text selection is also enabled
        // just below.
        appFilingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ULTool.copyFilingsId(ULAdvancedSettingActivity.this);
            }
        });
        appFilingsText.setTextIsSelectable(true);
        if (TextUtils.isEmpty(appFilingsId)) {
            appFilingsText.setVisibility(View.INVISIBLE);
        } else {
            appFilingsText.setText("备案号："+appFilingsId);
            // OR-ing the flag keeps the label's existing paint flags while adding the underline.
            appFilingsText.setPaintFlags(appFilingsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(ResourceUtil.getLayoutId(this, "ul_activity_advanced_setting"));
        ULTool.hideSystemBars(this);
        initData();
        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the bars again each time the window regains focus, for example after a dialog
        // closes.
        if(hasFocus){
            ULTool.hideSystemBars(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the eventShowIdentityDialog post, asking for the identity dialog to close
        // when this screen is destroyed.
        EventBus.getInstance().post("eventCloseIdentityDialog", null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        ULTool.hideSystemBars(this);
    }

}
