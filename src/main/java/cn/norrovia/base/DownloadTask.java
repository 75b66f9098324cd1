/*
 * A task reserves its URL in downloadingUrls in onPreExecute and frees it in onPostExecute. It
 * also posts one notification, keyed by the URL's hash, that onProgressUpdate refreshes and
 * onPostExecute cancels. doInBackground streams the response into a .tmp file beside the target
 * and renames it into place, returning null on any failure. The static helpers derive the target
 * path and the install intent from the URL alone, so every task and caller computes the same file
 * for a URL.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.norrovia.utils.StringResUtil;
import cn.norrovia.utils.ULTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网页内下载: 在子线程中把url下载到应用文件目录，通知栏显示进度（通知开启时），完成后启动安装。
 */
public class DownloadTask extends AsyncTask<Void, Integer, File> {
    private static final String TAG = "DownloadTask";
    private static final String DOWNLOAD_DIR = "ul_download";
    private static final String CHANNEL_ID = "ul_download";
    /**
     * Synchronized set shared by all tasks; it holds each URL from onPreExecute until
     * onPostExecute.
     */
    private static final Set<String> downloadingUrls = Collections.synchronizedSet(new HashSet<String>());

    private final Activity activity;
    private final String url;
    /**
     * Expected size in bytes from the caller; 0 or less means unknown, which makes the
     * notification bar indeterminate and leaves the size to the response header.
     */
    private final int contentLength;
    private final int notificationId;
    private NotificationCompat.Builder builder;

    public DownloadTask(Activity activity, String url, int contentLength) {
        this.activity = activity;
        this.url = url;
        this.contentLength = contentLength;
        // Derived from the URL so that each progress update replaces the same notification and
        // onPostExecute can cancel it.
        this.notificationId = url.hashCode();
    }

    public static boolean isDownloading(String url) {
        return downloadingUrls.contains(url);
    }

    public static boolean isDownloaded(Context context, String url) {
        return getDownloadedFile(context, url).exists();
    }

    public static File getDownloadedFile(Context context, String url) {
        // The file name is the last path segment, or "download" when there is none, prefixed with
        // the first 8 characters of ULTool.md5Lower(url). For example, .../a/game.apk becomes <8
        // chars>_game.apk under files/ul_download, so same-named files from different URLs do not
        // collide.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "download";
        }
        return new File(new File(context.getFilesDir(), DOWNLOAD_DIR), ULTool.md5Lower(url).substring(0, 8) + "_" + name);
    }

    public static Intent getInstallIntent(Context context, File file) {
        // The authority is the package name plus .ulfileprovider, and the read grant lets the
        // installer open the content URI.
        Uri uri = ULFileProvider.getUriForFile(context, context.getPackageName() + ".ulfileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    protected void onPreExecute() {
        // Added before any work starts, so isDownloading reports true at once.
        downloadingUrls.add(url);
        if (ULTool.isNotificationEnabled(activity)) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26, where a notification needs one.
            if (Build.VERSION.SDK_INT >= 26) {
                String title = StringResUtil.getString(activity, "ul_web_view_download_dialog_title", "下载");
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
            }
            builder = new NotificationCompat.Builder(activity, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(getDownloadedFile(activity, url).getName())
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setProgress(100, 0, contentLength <= 0);
            NotificationManagerCompat.from(activity).notify(notificationId, builder.build());
        }
    }

    @Override
    protected File doInBackground(Void... voids) {
        File file = getDownloadedFile(activity, url);
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            // Creates files/ul_download on the first download.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, "download failed, code:" + connection.getResponseCode());
                return null;
            }
            // The caller's size wins over Content-Length; if both are unknown, total is -1 and
            // every percent is -1.
            long total = contentLength > 0 ? contentLength : connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: total 2,000,000 and done 500,000 give 25. Publishing only on change
                    // limits updates to one per percent step.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // 下载完整后才改名，未完成的文件不会被当作已下载
            if (!tmp.renameTo(file)) {
                return null;
            }
            return file;
        } catch (Exception e) {
            Logger.error(TAG, "download failed:" + e);
            return null;
        } finally {
            // After a successful rename tmp no longer exists, so this only removes a partial file
            // left by a failure.
            tmp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Skips -1 (unknown total), and does nothing when notifications were off in onPreExecute.
        if (builder != null && values[0] >= 0) {
            builder.setProgress(100, values[0], false).setContentText(values[0] + "%");
            NotificationManagerCompat.from(activity).notify(notificationId, builder.build());
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Runs for success and failure alike, so isDownloading turns false either way.
        downloadingUrls.remove(url);
        if (builder != null) {
            NotificationManagerCompat.from(activity).cancel(notificationId);
        }
        // The installer is started only for a completed file; failures were already logged in
        // doInBackground.
        if (file != null) {
            Logger.info(TAG, "downloaded:" + file.getPath());
            activity.startActivity(getInstallIntent(activity, file));
        }
    }
}
