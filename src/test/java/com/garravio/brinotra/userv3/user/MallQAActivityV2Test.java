package com.garravio.brinotra.userv3.user;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.mall.MallQAActivityTest.Unreachable;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.garravio.brinotra.mall.MallQAActivityTest.pick;
import static com.garravio.brinotra.mall.MallQAActivityTest.pull;
import static com.garravio.brinotra.mall.MallQAActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall's Q&A (the v3 screen): the question is sent through the data source and the talk reloads; a picture from the gallery is uploaded and posted. */
@RunWith(RobolectricTestRunner.class)
public class MallQAActivityV2Test {

    @Test
    public void sendsAQuestionAndReloads() throws Exception {
        UserJobs.session("13900000003", "123456");
        UserJobs.settings();
        MallQAActivityV2 qa = Robolectric.buildActivity(MallQAActivityV2.class).setup().get();
        ListView list = ((PullToRefreshListView) qa.findViewById(R.id.qa_pulllistview)).getRefreshableView();
        Idle.until(() -> rows(list) == 1);

        EditText edit = (EditText) qa.findViewById(R.id.qa_edit);
        edit.setText("有母婴室吗？");
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        Idle.until(() -> rows(list) == 2);
        JSONObject mine = (JSONObject) list.getAdapter().getItem(list.getHeaderViewsCount() + 1);
        assertEquals("有母婴室吗？", mine.getString("a"));
    }

    @Test
    public void aQuestionThatFailsToSendClosesItsDialog() throws Exception {
        UserJobs.session("13900000003", "123456");
        UserJobs.settings();
        MallQAActivityV2 qa = Robolectric.buildActivity(MallQAActivityV2.class).setup().get();
        EditText edit = (EditText) qa.findViewById(R.id.qa_edit);
        edit.setText("有停车场吗？");
        try (Unreachable send = new Unreachable("Mall/AddComment")) {
            edit.onEditorAction(EditorInfo.IME_ACTION_GO);
            Idle.untilQuiet();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the question stays, to be sent again
        assertEquals("有停车场吗？", edit.getText().toString());
    }

    @Test
    public void aFailedLoadOffersItsRetryAndAFailedPullAsksForThatPageAgain() throws Exception {
        UserJobs.session("13900000007", "123456");
        UserJobs.settings();
        // the talk runs over a page: the desk's greeting and ten questions
        for (int i = 1; i <= 10; i++) {
            UserJobs.post("Mall/AddComment", "t2=" + UserJobs.token() + "&c=" + i);
        }
        MallQAActivityV2 qa;
        try (Unreachable list = new Unreachable("Mall/MallCommentList")) {
            qa = Robolectric.buildActivity(MallQAActivityV2.class).setup().get();
            Idle.untilQuiet();
        }
        // the first load failed: the retry panel shows instead of the spinner, and a tap loads the talk
        assertEquals(View.VISIBLE, qa.mLoadingView.loadfailedView.getVisibility());
        qa.mLoadingView.loadfailedView.performClick();
        PullToRefreshListView pull = (PullToRefreshListView) qa.findViewById(R.id.qa_pulllistview);
        Idle.until(() -> rows(pull.getRefreshableView()) == 10);

        // a pull that fails ends, and the next one asks for the same older page
        try (Unreachable list = new Unreachable("Mall/MallCommentList")) {
            pull(pull);
            Idle.untilQuiet();
        }
        assertFalse(pull.isRefreshing());
        pull(pull);
        Idle.until(() -> rows(pull.getRefreshableView()) == 11);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded and encoded again
    public void aPickedPictureIsUploadedAndPosted() throws Exception {
        UserJobs.session("13900000008", "123456");
        UserJobs.settings();
        MallQAActivityV2 qa = Robolectric.buildActivity(MallQAActivityV2.class).setup().get();
        Idle.until(() -> qa.mall_url != null);
        List<String> sent = UserJobs.sentTo("Mall/AddComment");
        // a picture stored on its side, which the gallery turns upright
        pick(menu(qa, R.id.album_text), 8, 4, 90);
        Idle.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // it goes upright, under the name that the upload server answered
        assertTrue(sent.toString(), sent.stream().anyMatch(v -> v.contains("\"Url\":\"mc")));
        assertTrue(sent.toString(), sent.stream().anyMatch(v -> v.contains("\"Width\":4,\"Height\":8")));
        // and shows in the talk at once
        ListView list = ((PullToRefreshListView) qa.findViewById(R.id.qa_pulllistview)).getRefreshableView();
        JSONObject mine = (JSONObject) list.getAdapter().getItem(list.getAdapter().getCount() - list.getFooterViewsCount() - 1);
        assertTrue(mine.getJSONArray("plist").getJSONObject(0).getString("p").startsWith("mc/"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded and encoded again
    public void aPictureThatFailsToUploadIsNotPosted() throws Exception {
        UserJobs.session("13900000009", "123456");
        UserJobs.settings();
        MallQAActivityV2 qa = Robolectric.buildActivity(MallQAActivityV2.class).setup().get();
        ListView list = ((PullToRefreshListView) qa.findViewById(R.id.qa_pulllistview)).getRefreshableView();
        Idle.until(() -> rows(list) == 1);
        List<String> sent = UserJobs.sentTo("Mall/AddComment");
        try (Unreachable upload = new Unreachable("//upload.")) {
            pick(menu(qa, R.id.album_text), 8, 4, 0);
            Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
            Idle.untilQuiet();
        }
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sent.isEmpty());
        assertEquals(1, rows(list));
    }

    @Test
    public void theCameraKeepsItsEmptyFolder() throws Exception {
        UserJobs.session("13900000003", "123456");
        UserJobs.settings();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MallQAActivityV2 qa = Robolectric.buildActivity(MallQAActivityV2.class).setup().get();
        // a cancelled capture left the upload folder empty; the camera, opened again, still has it to write into
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Brinotra/mallqa").mkdirs());
        menu(qa, R.id.photogragh_text).performClick();
        Uri output = shadowOf(qa).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(new File(output.getPath()).getParentFile().isDirectory());
    }

    /** Opens the picture menu and answers its button with the given id. */
    private static View menu(MallQAActivityV2 qa, int id) {
        qa.findViewById(R.id.qa_picture_choose_menu).performClick();
        return shadowOf(qa.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
