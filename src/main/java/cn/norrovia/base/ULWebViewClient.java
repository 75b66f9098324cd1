/*
 * Shows one full-screen web page over the current activity and reports how its load went.
 * showWebView runs on the main thread and builds a container holding a WebView and a close button.
 * It attaches a fresh instance of this client to the WebView and keeps the container in a static
 * field. close removes that container again, and only then can another page be shown. Each client
 * instance tracks errors across a page load and passes the outcome to its WebViewCallback, while
 * store and app-link URLs are handed to other apps.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.norrovia.utils.DialogHelper;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.File;

import sdk.event.bus.EventBus;

public class ULWebViewClient extends WebViewClient {
    private static final String TAG = "ULWebView";
    /**
     * The one on-screen container, shared by all calls; while it is non-null a page is showing and
     * showWebView refuses new requests.
     */
    private static FrameLayout webViewContainer;
    /**
     * Set by the error callbacks and cleared at each page finish, so a finish counts as success
     * only if no error came in since the previous finish.
     */
    private boolean hasError = false;
    /**
     * Captured once when the class is first loaded; every later call uses this same activity.
     */
    private static Activity activity = NorroViaManager.getActivity();
    private WebViewCallback listener;
    /**
     * Read from the merged config on each showWebView, defaulting to "1"; "1" turns the content to
     * portrait while the activity is in landscape.
     */
    private static String portraitMode = "";

    static void close() {
        removeContainer();
    }

    private static void removeContainer() {
        // View changes must run on the UI thread, so the removal is posted there; nulling the
        // field afterwards lets showWebView open a new page.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webViewContainer != null) {
                    webViewContainer.removeAllViews();
                    webViewContainer.removeAllViewsInLayout();
                    ((ViewGroup) webViewContainer.getParent()).removeView(webViewContainer);
                    webViewContainer = null;
                }
            }
        });
    }

    /**
     * JavaScript and DOM storage on, password saving off, no scroll bars, zoom allowed, and
     * wide-viewport pages scaled to fit the screen in a single column.
     */
    private static void configureSettings(WebView webView) {
        //支持JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        //去除滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        //支持放大缩小
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    public static void showWebView(final JsonValue jsonParam, final WebViewCallback webViewCallback) {
        // Everything below runs on the main looper, so callers may invoke this from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only one page at a time: a second request reports code 0 and "failed" through
                // the RPC path and leaves the open page alone.
                if (webViewContainer != null) {
                    Logger.debug(TAG, "ulWebView----Warning:已有webView展示中");
                    JsonObject json = new JsonObject();
                    json.set("code", 0);
                    json.set("msg", "failed");
                    NorroViaManager.JsonRpcCall("/c/ulWebViewResult", json);
                    return;
                }

                portraitMode = ULTool.getStringOr(ULTool.getMergedConfig(), "i_sdk_adv_web_view_portrait", "1");
                WindowManager wm = activity.getWindowManager();
                Display display = wm.getDefaultDisplay();
                Point outSize = new Point();
                // getRealSize, available from API 19, includes the system-bar areas; older
                // releases fall back to getSize.
                if (Build.VERSION.SDK_INT >= 19) {
                    display.getRealSize(outSize);
                } else {
                    display.getSize(outSize);
                }

                // width takes the display's y extent and height its x extent. On a 2400x1080
                // landscape display that gives width 1080 and height 2400, the portrait-shaped box
                // used further down.
                int width = outSize.y;
                int height = outSize.x;

                webViewContainer = new FrameLayout(activity);
                webViewContainer.setBackgroundColor(0x00000000);

                FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                FrameLayout contentContainer = new FrameLayout(activity);
                contentContainer.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                final WebView webView = new WebView(activity);
                webView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                // The default settings are applied only when posting this event returns false.
                if (!EventBus.getInstance().post("eventShowWebView", null)) {
                    configureSettings(webView);
                }

                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        Logger.log(TAG, "" + keyCode);
                        // Back moves through the page history when it can; every key reaching the
                        // WebView is consumed, so back on the first page does nothing here.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                        return true;
                    }
                });

                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                                String mimetype, long contentLength) {
                        // The length is later cast to int for DownloadTask, so anything above
                        // Integer.MAX_VALUE is refused with a toast.
                        if (contentLength > Integer.MAX_VALUE) {
                            String msg = activity.getString(ResourceUtil.getStringId(activity, "ul_web_view_download_limit_message"));
                            ULTool.showToast(activity, msg);
                            return;
                        }

                        // A URL that is already downloading only gets a toast, whose text depends
                        // on whether notifications are enabled.
                        boolean downloading = DownloadTask.isDownloading(url);
                        if (downloading) {
                            String msg = activity.getString(
                                    ULTool.isNotificationEnabled(activity) ? ResourceUtil.getStringId(activity, "ul_web_view_download_progress_message") :
                                            ResourceUtil.getStringId(activity, "ul_web_view_download_notification_disabled_message"));
                            ULTool.showToast(activity, msg);
                            return;
                        }
                        final boolean exist = DownloadTask.isDownloaded(activity, url);
                        // A finished download for this URL is installed straight away instead of
                        // being fetched again.
                        if (exist) {
                            final File file = DownloadTask.getDownloadedFile(activity, url);
                            Intent intent = DownloadTask.getInstallIntent(activity, file);
                            activity.startActivity(intent);
                        } else {
                            activity.getString(ResourceUtil.getStringId(activity, "ul_web_view_download_dialog_title"));
                            String msg = activity.getString(ResourceUtil.getStringId(activity, "ul_web_view_download_progress_message"));
                            String btn = activity.getString(ResourceUtil.getStringId(activity, "ul_btn_confirm"));
                            // The download starts right after the dialog is shown, not in response
                            // to its button.
                            DialogHelper.getInstance().showConfirmDialog(activity, msg, btn, null);
                            new DownloadTask(activity, url, (int) contentLength).execute();
                        }
                    }
                });

                // A new client per page, so its error flag and listener belong to this page alone.
                ULWebViewClient client = new ULWebViewClient();
                client.setListener(webViewCallback);
                webView.setWebViewClient(client);
                // The url comes from the caller's JSON object; a missing key falls back to the
                // empty default.
                String loadUrl = ULTool.getStringOr(jsonParam.asObject(), "url", "");
                webView.loadUrl(loadUrl);

                ImageView backBtn = new ImageView(activity);
                // The button's side is a tenth of h. Portrait 1080x2400: width 2400, h 1200, a
                // 120-pixel button; landscape 2400x1080: width 1080, h 675, a 67-pixel button.
                int h = ULTool.isLandscape(activity) ? width * 5 / 8 : width / 2;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(h / 10, h / 10);
                // No vertical gravity is given, so the button sits at the top right, drawn over
                // the WebView, which is added first.
                params.gravity = Gravity.RIGHT | Gravity.END;
                backBtn.setLayoutParams(params);
                backBtn.setBackgroundResource(ResourceUtil.getDrawableId(activity, "ul_webview_back"));

                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Called on the UI thread, so the container is already removed when other
                        // listeners hear of the close.
                        close();
                        EventBus.getInstance().post("eventWebviewClose", null);
                    }
                });

                contentContainer.addView(webView);
                contentContainer.addView(backBtn);

                webViewContainer.addView(contentContainer);
                // Portrait forcing: the content box gets the portrait-shaped size, is turned
                // against the display rotation (90 becomes 270 and vice versa) and is shifted so
                // its centre matches the screen's. For 2400x1080 the 1080x2400 box moves to x 660,
                // y -660, centred at (1200, 540), and after rotating about that centre it covers
                // the screen.
                if (ULTool.isLandscape(activity) && portraitMode.equals("1")) {
                    contentContainer.setLayoutParams(new FrameLayout.LayoutParams(width, height));
                    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == Surface.ROTATION_90) {
                        contentContainer.setRotation(270);
                    }
                    if (rotation == Surface.ROTATION_270) {
                        contentContainer.setRotation(90);
                    }
                    contentContainer.setY((width - height) / 2);
                    contentContainer.setX((height - width) / 2);
                }
                // Attached last, once the whole tree is built, at full size over the activity's
                // content.
                activity.addContentView(webViewContainer, containerLayoutParams);
            }
        });
    }

    public void setListener(WebViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!hasError && listener != null) {
            listener.onLoadFinished();
        }
        hasError = false;
    }

    /**
     * Any error reported to this client marks the load failed and notifies the listener at once;
     * the following onPageFinished then stays silent.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.debug(TAG, "onReceivedError:");
        super.onReceivedError(view, request, error);
        hasError = true;
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /**
     * The base implementation cancels the request, so a certificate error ends as a failure for
     * the listener.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.debug(TAG, "onReceivedSslError:" + error.toString());
        super.onReceivedSslError(view, handler, error);
        hasError = true;
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    public interface WebViewCallback {
        void onLoadFailed();

        void onLoadFinished();
    }

    /**
     * Store-detail and app-link URLs are handed to whatever app handles them; returning true keeps
     * the WebView from loading them even when no app is found. Other URLs load normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = request.getUrl().toString();
        } else {
            url = request.toString();
        }

        if (url.contains("market://details") || url.contains("hiapplink://")) {
            Uri uriExp = Uri.parse(url);
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, uriExp);
            try {
                NorroViaManager.getActivity().startActivity(intentWeb);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * The same rule for the String-based callback that older WebView versions call.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("market://details") || url.contains("hiapplink://")) {
            Uri uriExp = Uri.parse(url);
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, uriExp);
            try {
                NorroViaManager.getActivity().startActivity(intentWeb);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }
}
