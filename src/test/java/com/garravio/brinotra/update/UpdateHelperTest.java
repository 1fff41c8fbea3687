/*
 * Checks that an update is offered only when the backend lists a newer release. In the first test,
 * accepting the offer starts the update service, which downloads the package into the app's files
 * and opens the installer with a content URI. The second test hides the newest release for its
 * duration and expects no offer and no dialog. Both tests go through check(), which waits for
 * UpdateHelper's answer.
 */
package com.garravio.brinotra.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.garravio.backend.Backend;
import com.garravio.backend.WebApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.location.LocationMgr;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check: a newer release is offered and its package downloaded; the same one is not. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    /**
     * A plain activity that hosts the update dialog and records the services and activities
     * started from it.
     */
    private Activity activity;

    @Before
    public void start() {
        Backend.start();
        // setup() gives the activity a window, which the update dialog needs in order to show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the splash screen does at every start
        LocationMgr.getInstance().initConfig(activity, Common.getMid(activity), LocationTypeConfig.getLocationType(activity), Constant.getApi());
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // true means the helper found a newer release and showed its dialog.
        Boolean offered = check();
        assertTrue(offered);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.update_update).performClick();
        // Clicking update starts UpdateAppService; the intent carries what the service needs for
        // the download.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), service.getComponent().getClassName());

        // The service is built from the recorded intent and its start command is run, with flags 0
        // and start id 1.
        Robolectric.buildService(UpdateAppService.class, service).create().startCommand(0, 1);
        File apk = new File(UpdateAPP.getUpdateAppPath() + "brinotra-1.1.0.apk");
        // The download runs off the test thread, so the test waits until the file has content.
        Idle.until(() -> apk.length() > 0);
        assertEquals("PK-stand-in brinotra-1.1.0.apk 1.1.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // kept in the app's own files, where no other app can replace it, and handed to the installer
        assertTrue(apk.getPath().startsWith(activity.getFilesDir().getPath()));
        // The installer is started from the application context once the file is complete.
        Idle.until(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals("content", shadowOf(activity.getApplication()).getNextStartedActivity().getData().getScheme());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sameVersionIsNotOffered() {
        // Backend.start() returns the backend whose shared state holds the release list that the
        // update check reads.
        List<JSONObject> releases = (List<JSONObject>) Backend.start().state.get(WebApi.RELEASES);
        // Removing the last entry, the newest release, leaves no version newer than the app's.
        JSONObject newest = releases.remove(releases.size() - 1);
        try {
            assertFalse(check());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // The list is shared by the other tests, so the newest release is put back even when
            // an assertion fails.
            releases.add(newest);
        }
    }

    private Boolean check() {
        // Stays null until UserHelper's callback answers, so null means that no answer has come
        // yet.
        AtomicReference<Boolean> offered = new AtomicReference<>();
        new UpdateHelper(activity).checkIsNew(offered::set);
        // checkIsNew answers through the callback, possibly later, so the test waits for any
        // value.
        Idle.until(() -> offered.get() != null);
        return offered.get();
    }
}
