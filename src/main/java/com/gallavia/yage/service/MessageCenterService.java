package com.gallavia.yage.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.solrovel.djshow.utils.DJUtils;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the logged-in user's reminder counts (new fans, invites, song replies, topics of
 * followed users and preachers) from the notify address, keeps them in SessionUtil's StaticInfo and
 * passes them on as the local broadcast ACTION_COMMON_NOTIFY with PARAM_AMOUNT_* extras, which the
 * main tabs show as marks. It asks once
 * per ACTION_NOTIFY_REFRESH command and then every REFRESH_INTERVAL while it runs.
 */
public class MessageCenterService extends Service {
    public static final String ACTION_NOTIFY_REFRESH = "ACTION_NOTIFY_REFRESH";
    public static final String ACTION_COMMON_NOTIFY = "ACTION_COMMON_NOTIFY";
    private static final String PARAM_ACTION = "PARAM_ACTION";
    private static final long REFRESH_INTERVAL = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    /**
     * volatile because it is set on the main thread and cleared on the request thread. It keeps
     * one request in flight.
     */
    private volatile boolean requesting = false;

    /**
     * Sends a command (e.g. ACTION_NOTIFY_REFRESH) to the service, starting it if needed. A start
     * refused by the system (app in the background) is only logged.
     */
    public static void startCommand(Context context, String action) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, MessageCenterService.class);
            intent.putExtra(PARAM_ACTION, action);
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One client serves the service's whole life. The 10 s connect and read limits make a
        // stalled request end and clear requesting.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra(PARAM_ACTION);
        if (ACTION_NOTIFY_REFRESH.equals(action)) {
            // Removing the runnable first restarts the cycle: one refresh now, the next
            // REFRESH_INTERVAL (60 s) later, never two loops.
            handler.removeCallbacks(refreshRunnable);
            handler.post(refreshRunnable);
        }
        // Not sticky: if the process is killed, the service is not restarted until a new command
        // arrives.
        return START_NOT_STICKY;
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Removing itself before reposting keeps a single pending refresh.
            handler.removeCallbacks(this);
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    private void refresh() {
        final KUser user = SessionUtil.getSession(this);
        final String url = UrlManager.get().getUrlByKey(UrlKey.COMMON_NOTIFY);
        if (user == null || TextUtils.isEmpty(user.getSig()) || TextUtils.isEmpty(url)) {
            // Without a login there is nothing to remind of: the marks are cleared.
            broadcast(new JSONObject());
            return;
        }
        // A refresh while the previous request is still running is dropped; the next tick tries
        // again.
        if (requesting) {
            return;
        }
        requesting = true;
        // The URL is signed on the main thread before the request thread starts.
        final String signedUrl = DJUtils.addSigToUrl(this, url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(signedUrl).get().build();
                    Response response = client.newCall(request).execute();
                    ResponseBody body = response.body();
                    // A failed or empty response sends nothing, so the marks keep their last
                    // values.
                    if (response.isSuccessful() && body != null) {
                        JSONObject json = new JSONObject(body.string());
                        JSONObject result = json.optJSONObject("result");
                        // The counts are read from "result" when that object is present, otherwise
                        // from the top level.
                        final JSONObject counts = result == null ? json : result;
                        // Posted to the main thread, so StaticInfo is written and the broadcast is
                        // sent only there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                broadcast(counts);
                            }
                        });
                    }
                    response.close();
                } catch (Exception e) {
                    LogUtil.exception(e);
                } finally {
                    // The flag is cleared on success and on any exception, so one failure does not
                    // block later refreshes.
                    requesting = false;
                }
            }
        }).start();
    }

    private void broadcast(JSONObject counts) {
        // The receivers read the fans, reply and followed-topic marks from SessionUtil's StaticInfo.
        SessionUtil.StaticInfo info = SessionUtil.getStaticInfo();
        // A missing key counts as 0.
        info.fans = counts.optInt("fans", 0);
        info.song_reply = counts.optInt("song_reply", 0);
        info.friend_topic = counts.optInt("friend_topic", 0);
        Intent intent = new Intent(ACTION_COMMON_NOTIFY);
        intent.putExtra("PARAM_AMOUNT_FANS", counts.optInt("fans", 0));
        // invite and postor_friend_topic go only into the broadcast, not into StaticInfo.
        intent.putExtra("PARAM_AMOUNT_INVITE", counts.optInt("invite", 0));
        intent.putExtra("PARAM_AMOUNT_SONG_REPLY", counts.optInt("song_reply", 0));
        intent.putExtra("PARAM_AMOUNT_FRIEND_TOPIC", counts.optInt("friend_topic", 0));
        intent.putExtra("PARAM_AMOUNT_POSTOR_FRIEND_TOPIC", counts.optInt("postor_friend_topic", 0));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Stops the refresh loop and any broadcast still waiting to be posted.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
