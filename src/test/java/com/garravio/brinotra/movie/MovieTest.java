/*
 * Covers the movie screens against the backend: the cinema screen's first movie list, a movie's
 * details leading to its show dates, and comments posted from the details page. The backend starts
 * once for the class and every test stores the same token. The shows helper searches a view tree
 * for a list item with the given text. The comment helper drives the comment form as its own
 * activity and hands its result back. The wall helper fetches the list fragment of a comment list
 * activity.
 */
package com.garravio.brinotra.movie;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.CommenListActivity;
import com.garravio.brinotra.comment.CommentActivityV2;
import com.garravio.brinotra.comment.CommentFallActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Movies: the cinemas and the first one's movies, a movie's details opening its show dates, a movie's comments. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "promo-test");
    }

    @Test
    public void cinemasShowTheFirstCinemasMovies() {
        CinemaActivity a = Robolectric.buildActivity(CinemaActivity.class).setup().get();
        // The list fragment is added under the tag "main" only later, so the test waits for it
        // before reading its sid argument, 301.
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("main") != null);
        Fragment list = a.getSupportFragmentManager().findFragmentByTag("main");
        assertEquals(301, list.getArguments().getInt("sid"));
        Idle.until(() -> shows(list.getView(), "熊猫家族"));
    }

    /** Whether a list under v holds a row with the text. */
    static boolean shows(View v, String text) {
        // Items are matched through String.valueOf, so an item's toString must contain the text. A
        // null view fails both instanceof checks and gives false.
        if (v instanceof ListView) {
            for (int i = 0; i < ((ListView) v).getCount(); i++) {
                if (String.valueOf(((ListView) v).getItemAtPosition(i)).contains(text)) {
                    return true;
                }
            }
        }
        // ListView is also a ViewGroup, so its row views are searched as well as its adapter
        // items. Any other ViewGroup is walked depth first, stopping at the first match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void detailsOpenTheShowDates() {
        Intent details = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivityV3.class)
                .putExtra("sid", 301).putExtra("fid", 401).putExtra("day", "today");
        MovieDetailsActivityV3 d = Robolectric.buildActivity(MovieDetailsActivityV3.class, details).setup().get();
        TextView floor = d.findViewById(R.id.movie_floor);
        // The floor text stays empty until the movie details arrive. It joins the cinema name with
        // the floor.
        Idle.until(() -> floor.getText().length() > 0);
        assertEquals("星光影城F5楼", floor.getText().toString());
        d.findViewById(R.id.movie_booking).performClick();
        assertEquals(MovieSubprimeListMainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    /** A comment posted from the movie's page heads the page's comment card and the movie's wall, not the cinema's. */
    @Test
    public void aMoviesCommentShowsOnItsPageAndWall() throws Exception {
        // The session's phone number 13900000080 reappears as the comment author, masked to its
        // first three and last four digits as 139****0080.
        UserJobs.session("13900000080", "pass80");
        Intent details = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivityV3.class)
                .putExtra("sid", 301).putExtra("fid", 402).putExtra("day", "today");
        MovieDetailsActivityV3 d = Robolectric.buildActivity(MovieDetailsActivityV3.class, details).setup().get();
        TextView score = d.findViewById(R.id.movie_score), content = d.findViewById(R.id.comment_content_v2);
        // The score is recorded before commenting, so the test can show that posting comments
        // leaves it unchanged.
        Idle.until(() -> score.getText().length() > 0);
        String movieScore = score.getText().toString();
        // The comment card starts hidden for this movie and becomes visible once comments exist.
        assertEquals(View.GONE, d.findViewById(R.id.comment_layout).getVisibility());
        comment(d, "很好看");
        comment(d, "还想再看");
        // Two comments are posted and the card shows the later one, so it holds the newest
        // comment.
        Idle.until(() -> "还想再看".equals(content.getText().toString()));
        assertEquals(View.VISIBLE, d.findViewById(R.id.comment_layout).getVisibility());
        assertEquals("139****0080", ((TextView) d.findViewById(R.id.comment_username_v2)).getText().toString());
        // The post date must equal today's date formatted as yyyy-MM-dd at test time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                ((TextView) d.findViewById(R.id.comment_postdate_v2)).getText().toString());
        assertEquals(movieScore, score.getText().toString());

        d.findViewById(R.id.comment_layout).performClick();
        // Tapping the card starts CommentFallActivity, which the wall helper accepts as a
        // CommenListActivity. Its list holds both comments, newest first.
        CommenListActivity.CommentListFragment wall = wall(Robolectric.buildActivity(CommentFallActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get());
        Idle.until(() -> wall.getAdapter().getCount() == 2);
        assertEquals("还想再看", wall.getAdapter().getItem(0).getC());
        assertEquals("很好看", wall.getAdapter().getItem(1).getC());
        CommenListActivity.CommentListFragment cinema = wall(Robolectric.buildActivity(CommenListActivity.class,
                new Intent().putExtra("id", 301)).setup().get());
        // There is no count to wait for, so the cinema's list is read after pending work has
        // settled. Both posted comments contain 看, so none of the cinema's items may contain it.
        // This shows they went to the movie only.
        Idle.untilQuiet();
        for (int i = 0; i < cinema.getAdapter().getCount(); i++) {
            assertFalse(cinema.getAdapter().getItem(i).getC().contains("看"));
        }
    }

    /** Posts a comment on the movie page's form and hands its result back to the page. */
    private static void comment(MovieDetailsActivityV3 d, String text) {
        d.findViewById(R.id.movie_comment).performClick();
        // The form is started for a result. The same request intent builds the form activity, and
        // its post click then goes to the backend.
        ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
        CommentActivityV2 form = Robolectric.buildActivity(CommentActivityV2.class, started.intent).setup().get();
        ((EditText) form.findViewById(R.id.edit_comment)).setText(text);
        form.findViewById(R.id.button_post).performClick();
        // The form finishes itself once posting is done, and only then is the result handed back.
        Idle.until(form::isFinishing);
        // Robolectric does not deliver a started activity's result to its caller. receiveResult
        // feeds RESULT_OK back so that the details page's result handling runs as it would when
        // the form closed.
        shadowOf(d).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    private static CommenListActivity.CommentListFragment wall(CommenListActivity list) {
        // The list fragment sits in the comment_list_container view, and the cast holds for both
        // CommenListActivity and CommentFallActivity screens.
        return (CommenListActivity.CommentListFragment) list.getSupportFragmentManager().findFragmentById(R.id.comment_list_container);
    }
}
