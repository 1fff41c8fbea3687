// Stands in for the Umeng push SDK's message: the fields of the JSON that the push server sends.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject raw;
    public final String msg_id;
    /** "notification" or "custom". */
    public final String display_type;
    public final String title;
    public final String text;
    public final String custom;
    /** "go_app", "go_url", "go_activity" or "go_custom". */
    public final String after_open;
    public final String url;
    public final String activity;
    public final int builder_id;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject body = raw.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        msg_id = raw.optString("msg_id");
        display_type = raw.optString("display_type", "notification");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        after_open = body.optString("after_open", "go_app");
        url = body.optString("url");
        activity = body.optString("activity");
        builder_id = body.optInt("builder_id");
    }

    public JSONObject getRaw() {
        return raw;
    }
}
