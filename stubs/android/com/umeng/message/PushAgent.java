// Stands in for the Umeng push SDK's agent: registers this device with the push server (the backend
// stand-in's UmengPushServer, reached over HTTP), then fetches what the server queues for the device
// and hands each message to the app's message handler; a tapped notification reaches the click handler.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PushAgent {
    private static final String SERVER = "http://msg.umeng.example";
    private static final long POLL_MS = 500;
    private static PushAgent instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String clickAction;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private volatile String registrationId = "";

    private PushAgent(Context context) {
        this.context = context;
        clickAction = context.getPackageName() + ".umeng.NOTIFICATION_CLICK";
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                try {
                    clickHandler.handleMessage(c, new UMessage(new JSONObject(intent.getStringExtra("body"))));
                } catch (org.json.JSONException e) {
                    // not a message of this agent
                }
            }
        }, new IntentFilter(clickAction), Context.RECEIVER_NOT_EXPORTED);
    }

    /** One agent per application; a new application (a new test) gets a new agent. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    /**
     * Ignored here; in the Umeng SDK it chooses whether notifications play a sound.
     */
    public void setNotificationPlaySound(int mode) {
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /** Registers with the push server off the main thread; the callback and the messages come on it. */
    public void register(final IUmengRegisterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String token;
                try {
                    token = new JSONObject(call("/umeng/register?package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")))
                            .getString("token");
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1", String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }
                registrationId = token;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(token);
                    }
                });
                poll(token);
            }
        }, "umeng-push").start();
    }

    /**
     * Unlike the Umeng SDK, which keeps its push channel going across network failures, delivery
     * here ends for good at the first failed fetch, or once a newer agent replaces this one; until
     * then it fetches every 500 ms.
     */
    private void poll(String token) {
        while (instance == this) {
            try {
                JSONArray messages = new JSONObject(call("/umeng/pull?token=" + URLEncoder.encode(token, "UTF-8")))
                        .optJSONArray("messages");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    final UMessage msg = new UMessage(messages.getJSONObject(i));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            messageHandler.handleMessage(context, msg);
                        }
                    });
                }
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                return; // the server is gone
            }
        }
    }

    /** The intent that a tap on the message's notification sends back to this agent. */
    PendingIntent clickIntent(UMessage msg) {
        Intent intent = new Intent(clickAction).setPackage(context.getPackageName())
                .putExtra("body", msg.getRaw().toString());
        return PendingIntent.getBroadcast(context, msg.msg_id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static String call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        if (c.getResponseCode() != 200) {
            throw new java.io.IOException("push server answered " + c.getResponseCode());
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
