/*
 * Sends account, event, data, channel-user and feedback reports to the backend. Each entry point
 * builds a JSON body with buildReport, which always adds the current user id and channel user id.
 * post then writes that body on a new thread to ULConfig.getRequestHost() plus /report or
 * /feedback. Callers return at once. The response code is only logged, and failures are logged but
 * not retried.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.Logger;
import cn.norrovia.base.NorroVia;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.utils.ULUserId;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sdk.event.bus.EventBus;
import sdk.event.bus.EventData;

/**
 * 账号任务模块: 渠道用户id、支付上报、事件上报、数据上报和用户反馈，
 * 连同用户id和渠道用户id在子线程中以JSON POST到后台 ULConfig.getRequestHost()。
 */
public class ULAccountTask {

    private static final String TAG = "ULAccountTask";
    /**
     * Used for both connect and read, so a stalled request can hold its thread for up to 20
     * seconds per phase.
     */
    private static final int TIMEOUT_MS = 20000;

    public ULAccountTask() {
        // 支付上报: ULModuleBaseSdk.reportAccountTask 派发的参数数组
        EventBus.getInstance().addListener("eventULAccountTask", -1, new EventData.EventCallback() {
            @Override
            public void onEvent(EventData eventData) {
                // eventData.data must be a String array; the cast fails for anything else.
                post("/report", buildReport("account", (String[]) eventData.data));
            }
        });
    }

    public static void updateChannelUserId(String channelUserId) {
        JsonObject body = buildReport("channelUser", null);
        // Replaces the channelUserId that buildReport read from NorroViaManager, so the report
        // carries the new id passed in.
        body.set("channelUserId", channelUserId);
        post("/report", body);
    }

    public static void submitFeedback(String type, String title, String content) {
        // No report type is set, so the type field below holds the feedback type instead.
        JsonObject body = buildReport(null, null);
        body.set("type", type);
        body.set("title", title);
        body.set("content", content);
        post("/feedback", body);
    }

    public static void reportEvent(String[] args) {
        post("/report", buildReport("event", args));
    }

    public static void sendData(String[] args) {
        post("/report", buildReport("data", args));
    }

    private static JsonObject buildReport(String type, String[] args) {
        JsonObject body = new JsonObject();
        // A null type leaves the field out. Example: type event with args [a, b] gives
        // {type:event, userId, channelUserId, args:[a,b]}.
        if (type != null) {
            body.set("type", type);
        }
        body.set("userId", ULUserId.get(NorroVia.getApplication()));
        body.set("channelUserId", NorroViaManager.getChannelUserId());
        // Null args leave out the args field, while an empty array still adds args as [].
        if (args != null) {
            JsonArray array = new JsonArray();
            for (String arg : args) {
                array.add(arg);
            }
            body.set("args", array);
        }
        return body;
    }

    private static void post(final String path, final JsonObject body) {
        final String url = ULConfig.getRequestHost() + path;
        // One new thread per report; nothing here limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // Only the status code is read; the response body is ignored.
                    Logger.debug(TAG, "post " + path + ": " + connection.getResponseCode());
                } catch (Exception e) {
                    Logger.warn(TAG, "post " + path + " 失败:" + e.getMessage());
                } finally {
                    // Disconnect runs on both success and failure, as long as a connection object
                    // was created.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
