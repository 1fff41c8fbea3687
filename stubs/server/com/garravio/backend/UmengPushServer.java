package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Umeng push server that the Umeng push stand-in (stubs/android com.umeng.message)
 * talks to: it gives each registering app a device token and hands over, on the device's next pull,
 * the messages that the mall backend queued for that token with {@link #send}.
 */
public final class UmengPushServer implements Backend.Module {
    private static final String QUEUES = "umeng.queues";
    private final AtomicInteger devices = new AtomicInteger();

    @Override
    public void register(Backend b) {
        b.state.put(QUEUES, new ConcurrentHashMap<String, List<JSONObject>>());
        b.route("/umeng/register", req -> {
            String token = "umeng-" + req.param("package", "app") + "-" + devices.incrementAndGet();
            queues(b).put(token, new CopyOnWriteArrayList<>());
            return new JSONObject().put("token", token).toString();
        });
        b.route("/umeng/pull", req -> {
            List<JSONObject> queue = queues(b).get(req.param("token", ""));
            if (queue == null) {
                throw new IllegalArgumentException("unknown device token");
            }
            JSONArray out = new JSONArray();
            for (JSONObject message : queue) {
                out.put(message);
                queue.remove(message);
            }
            return new JSONObject().put("messages", out).toString();
        });
    }

    /**
     * Queues a message in Umeng's form ({"msg_id", "display_type": "notification"|"custom", "body":
     * {"title", "text", "custom", "after_open", "url", "activity"}, "extra": {…}}) for a device token;
     * false when no device registered that token.
     */
    public static boolean send(Backend b, String token, JSONObject message) {
        List<JSONObject> queue = queues(b).get(token);
        if (queue == null) {
            return false;
        }
        queue.add(message);
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<JSONObject>> queues(Backend b) {
        return (Map<String, List<JSONObject>>) b.state.get(QUEUES);
    }
}
