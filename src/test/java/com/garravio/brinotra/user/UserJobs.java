package com.garravio.brinotra.user;

import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;

import com.garravio.backend.Backend;
import com.garravio.backend.UserApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.service.SMSService;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.v2.UserEditView;
import com.zhy.http.okhttp.OkHttpUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper of the user part: a registered, logged-in user, kept where the app keeps it. */
public final class UserJobs {
    private UserJobs() {
    }

    /** Registers the phone (when new) with the SMS stand-in's code, logs it in and keeps its session. */
    public static void session(String phone, String pwd) throws Exception {
        Backend.start();
        post("v3/User/GetCheckCode", "b=" + phone);
        // the password goes as the app sends it: encrypted to register, plain and encrypted to log in
        String dp = "&dp=" + URLEncoder.encode(Common.encryptDES(pwd), "UTF-8");
        post("V3/User/Register_V2", "b=" + phone + dp + "&vcode=" + UserApi.codeFor(phone));
        JSONObject d = new JSONObject(post("v3/User/Login", "b=" + phone + "&pwd=" + pwd + dp)).getJSONObject("d");
        UserData.setUserUID(RuntimeEnvironment.getApplication(), d.getString("u"));
        UserData.setUserToken(RuntimeEnvironment.getApplication(), d.getString("t2"));
    }

    /** Keeps the mall's card and login settings, its config and its info the way the start keeps them. */
    public static void settings() throws Exception {
        Backend.start();
        String mid = Common.getMid(RuntimeEnvironment.getApplication());
        JSONObject d = new JSONObject(post("v3/user/getMallCardSetting", "")).getJSONObject("d");
        new MallSettingDB(RuntimeEnvironment.getApplication()).insertMallSetting(mid, d.toString());
        JSONObject config = new JSONObject(post("Mall/MallConfig", "")).getJSONObject("data");
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo(mid, config.toString());
        JSONObject info = new JSONObject(post("Mall/GetMall_V2", "")).getJSONObject("d");
        new MallInfoDB(RuntimeEnvironment.getApplication()).insertMallInfo(mid, info.toString());
    }

    public static <T extends Activity> T open(Class<T> screen) {
        // the code screens bind the SMS reader service, as the device would start it
        Intent sms = new Intent(RuntimeEnvironment.getApplication(), SMSService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(sms,
                sms.getComponent(), Robolectric.buildService(SMSService.class).create().get().onBind(sms));
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Types into one of the screens' input fields. */
    public static void type(Activity a, int field, String text) {
        ((UserEditView) a.findViewById(field)).setEditString(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Asks a code field for an SMS code and answers the code the SMS stand-in issued. */
    public static String code(Activity a, int codeField, String phone) {
        String before = UserApi.codeFor(phone);
        // the get-code button, or the whole field where the screen listens on the field
        View button = a.findViewById(codeField).findViewById(R.id.get_code);
        (button.hasOnClickListeners() ? button : a.findViewById(codeField)).performClick();
        Idle.until(() -> UserApi.codeFor(phone) != null && !UserApi.codeFor(phone).equals(before));
        return UserApi.codeFor(phone);
    }

    /** The first list on a screen (the lists that PullToRefreshPinnedSection builds have no id). */
    public static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Keeps the form values of each request to the path that the app sends from now on. */
    public static List<String> sentTo(String path) {
        List<String> values = new CopyOnWriteArrayList<>();
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith(path)) {
                FormBody form = (FormBody) chain.request().body();
                for (int i = 0; i < form.size(); i++) values.add(form.value(i));
            }
            return chain.proceed(chain.request());
        }).build());
        return values;
    }

    public static String token() {
        return UserData.getUserToken(RuntimeEnvironment.getApplication());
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
