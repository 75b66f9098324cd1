/*
 * init goes straight to onPrivacyAccepted when the stored flag is set; otherwise it shows a
 * two-button dialog whose message lists the agreements from the merged config. Agreeing stores the
 * flag and then runs the same success path; refusing reports failure and calls onExit on each
 * registered ModuleCallback. showPrivacy and the clickable names in the dialog both go through
 * showAgreement. showAgreement opens ULWebActivity for one list entry and, when asked, reports the
 * result to the game.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.norrovia.base.o.ModuleCallback;
import cn.norrovia.utils.DialogHelper;
import cn.norrovia.utils.SharedPrefs;
import cn.norrovia.utils.StringResUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私协议授权与协议展示。首次启动须同意隐私协议后，模块才开始初始化（onSuccess / onReady）；
 * 拒绝则退出（onExit）。同意状态保存在 ul_privacy_config 的 privacyAccepted 中。
 */
public class ModuleManager {
    private static final String TAG = "ModuleManager";
    private static final String PRIVACY_PREF = "ul_privacy_config";
    private static final String PRIVACY_ACCEPTED_KEY = "privacyAccepted";

    private static final ModuleManager instance = new ModuleManager();

    /**
     * Registered module callbacks are called in registration order; duplicates are not filtered,
     * so a callback added twice is called twice.
     */
    private final List<ModuleCallback> callbacks = new ArrayList<>();

    public static ModuleManager getInstance() {
        return instance;
    }

    public void addCallback(ModuleCallback callback) {
        callbacks.add(callback);
    }

    public void init(final Activity activity, final SdkCallbacks.ModuleCallback callback) {
        // 已同意过隐私协议，直接初始化
        if (SharedPrefs.getInstance().getBoolean(activity, PRIVACY_PREF, PRIVACY_ACCEPTED_KEY, false)) {
            onPrivacyAccepted(callback);
            return;
        }
        String agree = StringResUtil.getString(activity, "ul_btn_agree", "同意");
        String disagree = StringResUtil.getString(activity, "ul_btn_disagree", "不同意");
        // The first listener logs a refusal and the second an acceptance, in the same order as the
        // disagree and agree labels.
        DialogHelper.getInstance().showTwoButtonDialog(activity, buildPrivacyMessage(activity), disagree, agree,
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.info(TAG, "用户拒绝隐私协议");
                        // The game's callback gets onFailure before any module gets onExit.
                        callback.onFailure();
                        for (ModuleCallback moduleCallback : callbacks) {
                            moduleCallback.onExit();
                        }
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.info(TAG, "用户同意隐私协议");
                        // The flag is saved before the success path runs, so later calls of init
                        // skip the dialog.
                        SharedPrefs.getInstance().putBoolean(activity, PRIVACY_PREF, PRIVACY_ACCEPTED_KEY, true);
                        onPrivacyAccepted(callback);
                    }
                });
    }

    private void onPrivacyAccepted(SdkCallbacks.ModuleCallback callback) {
        // The game's callback gets onSuccess before the modules get onReady.
        callback.onSuccess();
        for (ModuleCallback moduleCallback : callbacks) {
            moduleCallback.onReady();
        }
    }

    /**
     * 隐私弹窗内容：说明文字后接每个协议名，点击协议名打开该协议
     */
    private CharSequence buildPrivacyMessage(final Activity activity) {
        SpannableStringBuilder message = new SpannableStringBuilder(StringResUtil.getString(activity, "ul_privacy_dialog_message",
                "感谢您使用本游戏！请您在使用前仔细阅读并充分理解以下协议，点击“同意”即表示您已阅读并同意全部内容："));
        JsonArray agreementList = getAgreementList();
        for (int i = 0; i < agreementList.size(); i++) {
            String name = ULTool.getStringOr(ULTool.toJsonObject(agreementList.get(i), null), "name", "");
            // type is the list index, captured per span so that each name opens its own entry; the
            // span also covers the 《》 brackets.
            final int type = i;
            int start = message.length();
            message.append("《").append(name).append("》");
            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    JsonObject info = new JsonObject();
                    info.add("type", type);
                    info.add("useData", "");
                    // callback is false, so a tap inside the dialog sends no result to the game.
                    showAgreement(activity, info, false);
                }
            }, start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return message;
    }

    /**
     * 游戏请求展示隐私协议，data: {type（协议列表下标，默认 0）, userData}
     */
    public void showPrivacy(Activity activity, JsonValue data, boolean callback) {
        JsonObject request = ULTool.toJsonObject(data, null);
        JsonObject info = new JsonObject();
        // The request's userData is carried under the key useData, which showAgreement reads back
        // into the userData of the response.
        info.add("type", ULTool.getIntOr(request, "type", 0));
        info.add("useData", ULTool.getStringOr(request, "userData", ""));
        showAgreement(activity, info, callback);
    }

    /**
     * 协议列表，每项 {name, url}
     */
    public JsonArray getAgreementList() {
        // Each call reads the merged config anew; a missing key gives an empty list, which leaves
        // only the intro text in the dialog.
        return ULTool.getArrayOr(ULTool.getMergedConfig(), "a_sdk_agreement_list", new JsonArray());
    }

    /**
     * 用 ULWebActivity 打开协议列表中下标为 type 的协议；callback 为 true 时向游戏返回 /c/showPrivacyResult
     */
    public void showAgreement(Activity activity, JsonObject info, boolean callback) {
        int type = ULTool.getIntOr(info, "type", 0);
        JsonArray agreementList = getAgreementList();
        JsonObject response = new JsonObject();
        // Example: with two agreements, type 0 or 1 opens a page with code 1, while type 2 or -1
        // only logs and gives code 0.
        if (type >= 0 && type < agreementList.size()) {
            JsonObject agreement = ULTool.toJsonObject(agreementList.get(type), null);
            Intent intent = new Intent(activity, ULWebActivity.class);
            intent.putExtra("url", ULTool.getStringOr(agreement, "url", ""));
            intent.putExtra("name", ULTool.getStringOr(agreement, "name", ""));
            activity.startActivity(intent);
            response.set("code", 1);
            response.set("msg", "打开成功");
        } else {
            Logger.error(TAG, "协议类型不存在:" + type);
            response.set("code", 0);
            response.set("msg", "协议类型不存在");
        }
        // The code/msg/userData object is sent as /c/showPrivacyResult only when callback is true;
        // otherwise the result is dropped.
        if (callback) {
            response.set("userData", ULTool.getStringOr(info, "useData", ""));
            NorroViaManager.JsonRpcCall("/c/showPrivacyResult", response);
        }
    }
}
