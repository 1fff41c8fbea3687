/*
 * Sends a POST through WebAPI's singleton to a path the local Backend does not serve. It waits
 * until either Volley listener has fired, then requires that only the error listener fired and
 * that its message names a 404. AtomicReference holders carry the results out of the anonymous
 * listeners, which cannot assign to local variables.
 */
package com.garravio.brinotra.util.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A request the server fails reaches the caller's error listener, not its answer listener. */
@RunWith(RobolectricTestRunner.class)
public class WebAPITest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void failedRequestReachesErrorListener() {
        final AtomicReference<String> answer = new AtomicReference<String>();
        final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();
        WebAPI.getInstance().requestPost("http://api.platform.example/NoSuch/Endpoint", new HashMap<String, String>(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        answer.set(s);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        error.set(e);
                    }
                });
        // The wait ends on either reference, so a wrong success answer also stops it and is then
        // reported by the assertion instead of turning into a timeout.
        Idle.until(() -> error.get() != null || answer.get() != null);
        assertNull(answer.get());
        // Only the message text is checked, so any VolleyError whose message contains 404 passes.
        assertTrue(error.get().getMessage().contains("404"));
    }
}
