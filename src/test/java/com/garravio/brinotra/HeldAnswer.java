package com.garravio.brinotra;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Test helper: keeps the backend's answer to the app's request whose path ends in the given one
 *  back until released (so that a test can leave the screen first), and hands it on as the given
 *  change makes it. */
public final class HeldAnswer implements AutoCloseable {
    private final OkHttpClient plain = OkHttpUtils.getInstance().getOkHttpClient();
    private final CountDownLatch asked = new CountDownLatch(1);
    private final CountDownLatch released = new CountDownLatch(1);

    public HeldAnswer(String path, UnaryOperator<String> change) {
        OkHttpUtils.initClient(plain.newBuilder().addInterceptor(chain -> {
            if (!chain.request().url().encodedPath().endsWith(path)) {
                return chain.proceed(chain.request());
            }
            asked.countDown();
            try {
                released.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            Response answer = chain.proceed(chain.request());
            return answer.newBuilder().body(ResponseBody.create(answer.body().contentType(), change.apply(answer.body().string()))).build();
        }).build());
    }

    /** Runs the main looper until the app has asked. */
    public void asked() {
        Idle.until(() -> asked.getCount() == 0);
    }

    /** Hands the answer on and runs the main looper until it has been taken. */
    public void release() {
        released.countDown();
        Idle.untilQuiet();
    }

    @Override
    public void close() {
        released.countDown();
        OkHttpUtils.initClient(plain);
    }
}
