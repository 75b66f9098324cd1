/*
 * Full-screen activity that shows a titled page in a WebView, taking the title and address from
 * the intent extras name and url. onCreate records the address, sets the layout and then wires the
 * views, so the extras must be read before initViews uses them. Two static members, a created flag
 * and the list of every address opened, are shared by all instances and read through the static
 * getters.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;

import java.util.ArrayList;
import java.util.List;

public class ULWebActivity extends Activity {
    private static final String TAG = "ULWebActivity";
    private String url;
    private String name;
    private ImageView quitButton;
    private WebView webView;
    private TextView titleView;
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;
    /**
     * Set true in onCreate and false in onDestroy; one flag serves all instances.
     */
    private static boolean created = false;
    /**
     * Grows by one entry per onCreate and is never trimmed; getHistory returns this same list, not
     * a copy.
     */
    private static List<String> history = new ArrayList<>();

    public static List<String> getHistory() {
        return history;
    }

    public static boolean isCreated() {
        return created;
    }

    private void initViews() {
        quitButton = findViewById(ResourceUtil.getId(this, "ul_web_activity_btn_quit"));
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ULWebActivity.this.finish();
            }
        });

        webView = findViewById(ResourceUtil.getId(this, "ul_web_activity_web_view"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Pages are always fetched from the network rather than from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        titleView = findViewById(ResourceUtil.getId(this, "ul_web_activity_title"));
        titleView.setText(name);
        chromeClient = new WebChromeClient();
        webViewClient = new WebViewClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own page history and only closes the activity
        // when there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        // Added before the page loads, so an intent without a url extra adds null.
        history.add(url);
        Logger.log(TAG, "url=" + url);
        // The layout must be set before initViews, whose findViewById lookups would otherwise find
        // no views.
        setContentView(ResourceUtil.getLayoutId(this, "ul_activity_web"));
        ULTool.hideSystemBars(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        created = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System bars are hidden again here and whenever focus returns, since they can reappear
        // after the activity resumes or a dialog closes.
        ULTool.hideSystemBars(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ULTool.hideSystemBars(this);
        }
    }
}
