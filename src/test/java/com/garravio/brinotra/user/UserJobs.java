package com.garravio.brinotra.user;

import com.garravio.backend.Backend;
import com.garravio.backend.UserApi;
import com.garravio.brinotra.data.UserData;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helper of the user part: a registered, logged-in user, kept where the app keeps it. */
public final class UserJobs {
    private UserJobs() {
    }

    /** Registers the phone (when new) with the SMS stand-in's code, logs it in and keeps its session. */
    public static void session(String phone, String pwd) throws Exception {
        Backend.start();
        post("v3/User/GetCheckCode", "b=" + phone);
        post("V3/User/Register_V2", "b=" + phone + "&pwd=" + pwd + "&vcode=" + UserApi.codeFor(phone));
        JSONObject d = new JSONObject(post("v3/User/Login", "b=" + phone + "&pwd=" + pwd)).getJSONObject("d");
        UserData.setUserUID(RuntimeEnvironment.getApplication(), d.getString("u"));
        UserData.setUserToken(RuntimeEnvironment.getApplication(), d.getString("t2"));
    }

    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.platform.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
