package com.garravio.brinotra.mall;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall's Q&A: the service desk's greeting, then the question the member sends below it; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class MallQAActivityTest {

    @Test
    public void listsTheTalkAndSendsAQuestion() throws Exception {
        UserJobs.session("13900000002", "123456");
        UserJobs.settings();
        MallQAActivity qa = Robolectric.buildActivity(MallQAActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) qa.findViewById(R.id.qa_pulllistview)).getRefreshableView();
        Idle.until(() -> rows(list) == 1);

        EditText edit = (EditText) qa.findViewById(R.id.qa_edit);
        edit.setText("停车场几点关门？");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        Idle.until(() -> rows(list) == 2);
        // the newest message is last
        JSONObject mine = (JSONObject) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
        assertEquals("停车场几点关门？", mine.getString("a"));
        assertEquals(1, mine.getInt("mt"));

        // an empty question is refused, and the refusal says why
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        Idle.until(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCameraKeepsItsEmptyFolder() throws Exception {
        UserJobs.session("13900000002", "123456");
        UserJobs.settings();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MallQAActivity qa = Robolectric.buildActivity(MallQAActivity.class).setup().get();
        // a cancelled capture left the upload folder empty; the camera, opened again, still has it to write into
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Brinotra/mallqa").mkdirs());
        qa.findViewById(R.id.qa_take_photo).performClick();
        Uri output = shadowOf(qa).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(output.getPath()).getParentFile().isDirectory());
    }

    static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
