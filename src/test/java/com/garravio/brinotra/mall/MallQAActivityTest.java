package com.garravio.brinotra.mall;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void aFailedLoadOffersItsRetryAndAFailedPullAsksForThatPageAgain() throws Exception {
        UserJobs.session("13900000004", "123456");
        UserJobs.settings();
        // the talk runs over a page: the desk's greeting and ten questions
        for (int i = 1; i <= 10; i++) {
            UserJobs.post("Mall/AddComment", "t2=" + UserJobs.token() + "&c=" + i);
        }
        MallQAActivity qa;
        try (Unreachable list = new Unreachable("Mall/MallCommentList")) {
            qa = Robolectric.buildActivity(MallQAActivity.class).setup().get();
            Idle.untilQuiet();
        }
        // the first load failed: the retry panel shows instead of the spinner, and a tap loads the talk
        assertEquals(View.VISIBLE, qa.mLoadingView.loadfailedView.getVisibility());
        qa.mLoadingView.loadfailedView.performClick();
        PullToRefreshListView pull = (PullToRefreshListView) qa.findViewById(R.id.qa_pulllistview);
        Idle.until(() -> rows(pull.getRefreshableView()) == 10);
        // the pull's touch comes before any field has focus, and hides no keyboard;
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
        UserJobs.session("13900000006", "123456");
        UserJobs.settings();
        MallQAActivity qa = Robolectric.buildActivity(MallQAActivity.class).setup().get();
        Idle.until(() -> qa.mall_url != null);
        List<String> sent = UserJobs.sentTo("Mall/AddComment");
        // a picture stored on its side, which the gallery turns upright
        pick(qa.findViewById(R.id.qa_picture_choose), 8, 4, 90);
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
        UserJobs.session("13900000005", "123456");
        UserJobs.settings();
        MallQAActivity qa = Robolectric.buildActivity(MallQAActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) qa.findViewById(R.id.qa_pulllistview)).getRefreshableView();
        Idle.until(() -> rows(list) == 1);
        List<String> sent = UserJobs.sentTo("Mall/AddComment");
        try (Unreachable upload = new Unreachable("//upload.")) {
            pick(qa.findViewById(R.id.qa_picture_choose), 8, 4, 0);
            Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
            Idle.untilQuiet();
        }
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sent.isEmpty());
        assertEquals(1, rows(list));
    }

    /** Taps the button that opens the gallery, and picks there a JPEG of the given size that the gallery turns by the given degrees. */
    public static void pick(View gallery, int width, int height, int orientation) throws Exception {
        Activity qa = (Activity) gallery.getContext();
        File picture = new File(qa.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.picture = picture;
        Gallery.orientation = orientation;
        Robolectric.buildContentProvider(Gallery.class).create("media");
        gallery.performClick();
        shadowOf(qa).receiveResult(shadowOf(qa).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    /** The gallery's stand-in: its one picture, and the turn that its media store keeps for it. */
    public static class Gallery extends ContentProvider {
        static File picture;
        static int orientation;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.ORIENTATION});
            c.addRow(new Object[] {orientation});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Makes the app's requests whose address holds the given text fail, as without a network, until closed. */
    public static final class Unreachable implements AutoCloseable {
        private final OkHttpClient plain = OkHttpUtils.getInstance().getOkHttpClient();

        public Unreachable(String address) {
            OkHttpUtils.initClient(plain.newBuilder().addInterceptor(chain -> {
                if (chain.request().url().toString().contains(address)) {
                    throw new IOException("no route to " + chain.request().url().host());
                }
                return chain.proceed(chain.request());
            }).build());
        }

        @Override
        public void close() {
            OkHttpUtils.initClient(plain);
        }
    }

    /** Pulls the list down from its top and lets go. */
    public static void pull(PullToRefreshListView pull) {
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    public static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
