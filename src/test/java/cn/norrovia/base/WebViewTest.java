/*
 * Tests the in-game web view and its APK downloads against a local HttpServer. The server answers
 * any path with an HTML body, .apk paths with FILE, and /missing.apk with a 404, and it counts
 * hits on /app.apk. The ulWebView command adds a page above the activity content and refuses a
 * second page while one is open. Its client answers once per page, and the close button removes
 * the page and posts eventWebviewClose. DownloadTask fetches a file once, shows a notification
 * while running, then starts an install intent through a file provider.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import cn.norrovia.test.Game;
import sdk.event.bus.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static final String APK = "application/vnd.android.package-archive";
    private static final byte[] FILE = "apk bytes".getBytes(StandardCharsets.UTF_8);

    /**
     * Counts requests for /app.apk, so tests can show whether a file was fetched once or not at
     * all.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private Activity game;
    private ViewGroup content;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".apk") ? FILE : "<html>page</html>".getBytes(StandardCharsets.UTF_8);
            if (path.equals("/app.apk")) {
                hits.incrementAndGet();
            }
            // /missing.apk still gets a body but with status 404, and the test expects that
            // download to count as failed.
            exchange.sendResponseHeaders(path.equals("/missing.apk") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        game = Game.startVersioned();
        content = game.findViewById(android.R.id.content);
    }

    @After
    public void stop() {
        // The page is closed and the looper idled before the server stops, because a page left
        // open would make the next ulWebView be refused.
        ULWebViewClient.close();
        Game.idle();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The command must add exactly one child to the content view, and the WebView inside it must
     * have loaded /page.
     */
    private WebView showPage() {
        int before = content.getChildCount();
        Game.send("/c/ulWebView", "{\"url\":\"" + url("/page") + "\",\"userData\":\"u\"}");
        assertEquals(before + 1, content.getChildCount());
        WebView webView = (WebView) page().getChildAt(0);
        assertEquals(url("/page"), shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    /**
     * The last child of the content view wraps the page layout. The layout's first child is the
     * WebView and its second is the close button.
     */
    private ViewGroup page() {
        return (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    /**
     * msg is success for code 1 and failed otherwise. A null userData means the reply has no such
     * field.
     */
    private static void assertResult(int code, String userData) {
        JsonObject reply = Game.reply("/c/ulWebViewResult");
        assertEquals(code, reply.get("code").asInt());
        assertEquals(code == 1 ? "success" : "failed", reply.get("msg").asString());
        assertEquals(userData, reply.get("userData") == null ? null : reply.get("userData").asString());
    }

    @Test
    public void ulWebViewAnswersLoadAndErrorRefusesASecondAndClosesOnBack() {
        WebView webView = showPage();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client callbacks are called directly because Robolectric's WebView loads nothing
        // itself.
        client.onPageFinished(webView, url("/page"));
        Game.idle();
        assertResult(1, "u");

        int count = content.getChildCount();
        // A second page while one is open is refused with code 0 and no userData, and no view is
        // added.
        Game.send("/c/ulWebView", "{\"url\":\"" + url("/other") + "\"}");
        assertResult(0, null);
        assertEquals(count, content.getChildCount());

        // A dynamic proxy supplies a main-frame request for /page, and any other method on it
        // returns null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("isForMainFrame")
                        ? Boolean.TRUE : m.getName().equals("getUrl") ? Uri.parse(url("/page")) : null);
        client.onReceivedError(webView, request, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        Game.idle();
        assertResult(0, "u");
        // After the error reply, a later onPageFinished must send nothing more, so each page is
        // answered only once.
        int replies = Game.all("/c/ulWebViewResult").size();
        client.onPageFinished(webView, url("/page"));
        Game.idle();
        assertEquals(replies, Game.all("/c/ulWebViewResult").size());

        boolean[] closed = new boolean[1];
        EventBus.getInstance().addListenerOnce("eventWebviewClose", 0, e -> closed[0] = true);
        // Child 1 of the page layout is the close button.
        page().getChildAt(1).performClick();
        Game.idle();
        assertEquals(count - 1, content.getChildCount());
        assertTrue(closed[0]);
    }

    @Test
    public void backKeyGoesBackOnePageAndAStoreLinkWithNoStoreAppIsCaught() {
        WebView webView = showPage();
        shadowOf(webView).pushEntryToHistory(url("/page"));
        shadowOf(webView).pushEntryToHistory(url("/a"));
        shadowOf(webView).pushEntryToHistory(url("/b"));
        // The key listener is read through reflection from the view's listener info, because View
        // has no getter for it.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(webView, "getListenerInfo"), "mOnKeyListener");
        // Both the down and the up event are sent, with three history entries, and the pair must
        // lead to exactly one goBack.
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // checkActivities makes startActivity throw when nothing handles the intent. Returning
        // true here shows the failure for the market link was caught.
        shadowOf(game.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
    }

    @Test
    public void downloadFetchesOnceWhileRunningThenInstallsAndLaterInstallsAtOnce() throws Exception {
        DownloadListener download = shadowOf(showPage()).getDownloadListener();
        String apk = url("/app.apk");
        ShadowNotificationManager notifications = shadowOf(game.getSystemService(NotificationManager.class));
        // The first start begins the fetch and posts one progress notification.
        download.onDownloadStart(apk, "ua", "", APK, FILE.length);
        assertTrue(DownloadTask.isDownloading(apk));
        assertEquals(1, notifications.size());

        int dialogs = ShadowDialog.getShownDialogs().size();
        // A second start for the same url while the fetch is running only shows a toast. It opens
        // no dialog and, per the later hit count, makes no second request.
        download.onDownloadStart(apk, "ua", "", APK, FILE.length);
        assertEquals("正在下载，可在通知栏查看下载进度", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // When the fetch ends, the notification is gone, the saved file matches FILE, and an
        // install intent has been started.
        Game.waitFor(() -> !DownloadTask.isDownloading(apk));
        assertEquals(1, hits.get());
        assertEquals(0, notifications.size());
        File file = DownloadTask.getDownloadedFile(game, apk);
        assertArrayEquals(FILE, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The install uri points into the ul_download path of the file provider and uses the saved
        // file's name.
        assertEquals("content://cn.norrovia.sdk.ulfileprovider/ul_download/" + file.getName(), install.getData().toString());

        // Once the file is downloaded, a new start installs it at once without another request.
        download.onDownloadStart(apk, "ua", "", APK, FILE.length);
        assertFalse(DownloadTask.isDownloading(apk));
        assertEquals(install.getData(), shadowOf(game).getNextStartedActivity().getData());
        assertEquals(1, hits.get());
    }

    @Test
    public void failedOrTooLargeDownloadInstallsNothing() {
        DownloadListener download = shadowOf(showPage()).getDownloadListener();
        // A length one above Integer.MAX_VALUE is refused with a toast before any fetch starts.
        download.onDownloadStart(url("/app.apk"), "ua", "", APK, Integer.MAX_VALUE + 1L);
        assertEquals("文件过大，无法下载", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadTask.isDownloading(url("/app.apk")));

        String missing = url("/missing.apk");
        // A length of -1 still starts the fetch. The 404 ends it with no saved file and no install
        // intent.
        download.onDownloadStart(missing, "ua", "", APK, -1);
        Game.waitFor(() -> !DownloadTask.isDownloading(missing));
        assertFalse(DownloadTask.isDownloaded(game, missing));
        assertNull(shadowOf(game).getNextStartedActivity());
        // hits counts only /app.apk, so 0 shows the refused large download made no request.
        assertEquals(0, hits.get());
    }
}
