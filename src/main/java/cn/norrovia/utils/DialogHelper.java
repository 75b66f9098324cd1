/*
 * Shared singleton that builds AlertDialogs for the SDK. All three public variants go through
 * show, which posts to the UI thread so callers may be on any thread. show creates and displays
 * the dialog, then hands each button to bindButton so that a click dismisses the dialog first and
 * then calls the listener.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * SDK 通用对话框。按钮点击先关闭对话框，再回调监听；监听为 null 时只关闭。
 * 双按钮对话框的第一个按钮是 BUTTON_NEGATIVE（左），第二个是 BUTTON_POSITIVE（右）；
 * 单按钮对话框只有 BUTTON_POSITIVE。
 */
public class DialogHelper {

    private static final DialogHelper instance = new DialogHelper();

    public static DialogHelper getInstance() {
        return instance;
    }

    public interface DialogClickListener {
        void onClick(View view);
    }

    /**
     * 单按钮对话框，不可取消，只能点按钮关闭
     */
    public void showSingleButtonDialog(Activity activity, CharSequence message, String buttonText, DialogClickListener listener) {
        show(activity, message, null, null, buttonText, listener, false);
    }

    /**
     * 单按钮提示框，返回键也可关闭
     */
    public void showConfirmDialog(Activity activity, CharSequence message, String buttonText, DialogClickListener listener) {
        show(activity, message, null, null, buttonText, listener, true);
    }

    /**
     * 双按钮对话框，不可取消
     */
    public void showTwoButtonDialog(Activity activity, CharSequence message, String firstText, String secondText,
                                    DialogClickListener firstListener, DialogClickListener secondListener) {
        show(activity, message, firstText, firstListener, secondText, secondListener, false);
    }

    private void show(final Activity activity, final CharSequence message, final String negativeText, final DialogClickListener negativeListener,
                      final String positiveText, final DialogClickListener positiveListener, final boolean cancelable) {
        // runOnUiThread runs the work at once when already on the UI thread and otherwise queues
        // it, so the dialog may not exist yet when show returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                builder.setCancelable(cancelable);
                // Buttons are added here with null listeners and bound after show, because
                // getButton returns the buttons only once the dialog has been shown.
                builder.setPositiveButton(positiveText, null);
                if (negativeText != null) {
                    builder.setNegativeButton(negativeText, null);
                }
                AlertDialog dialog = builder.create();
                // Touches outside never close the dialog, even when cancelable is true; cancelable
                // only decides whether the back key can dismiss it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Setting a click listener on the shown button replaces the dialog's own handling,
                // which is why bindButton dismisses explicitly.
                bindButton(dialog, AlertDialog.BUTTON_POSITIVE, positiveListener);
                if (negativeText != null) {
                    bindButton(dialog, AlertDialog.BUTTON_NEGATIVE, negativeListener);
                }
                // 让消息中的链接（如协议名）可以点击
                TextView messageView = dialog.findViewById(android.R.id.message);
                if (messageView != null) {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
    }

    private void bindButton(final AlertDialog dialog, int which, final DialogClickListener listener) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the dialog is gone even if the listener
                // throws.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
