package com.garravio.brinotra.comment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CommentApiEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** A shop's comment list, newest first, with the shop's reply under a comment that has one. */
@RunWith(RobolectricTestRunner.class)
public class CommenListActivityTest {

    @Test
    public void listOfAShop() {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommenListActivity.class).putExtra("id", 103);
        CommenListActivity activity = Robolectric.buildActivity(CommenListActivity.class, intent).setup().get();
        final CommenListActivity.CommentListFragment list = (CommenListActivity.CommentListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.comment_list_container);
        Idle.until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return list.getAdapter().getCount() >= 2;
        });
        int last = list.getAdapter().getCount() - 1;
        CommentApiEntity.CommentEntity oldest = list.getAdapter().getItem(last);
        assertEquals("小林", oldest.getN());
        assertEquals("阿青", list.getAdapter().getItem(last - 1).getN());
        ListView rows = list.getListView();
        TextView reply = list.getAdapter().getView(last, null, rows).findViewById(R.id.textView_reply_content);
        assertEquals("谢谢光临！", reply.getText().toString());
    }

    /** Twelve comments of a shop, more than a page of ten: the list shows the first page, then the rest as it reaches its end, each once. */
    @Test
    @SuppressWarnings("unchecked")
    public void moreCommentsThanAPage() throws Exception {
        List<JSONObject> all = (List<JSONObject>) Backend.start().state.get("shops.comments");
        for (int i = 1; i <= 12; i++) {
            all.add(new JSONObject().put("cid", all.size() + 1).put("sid", 104).put("n", "顾客" + i).put("s", "5")
                    .put("c", "第" + i + "条").put("p", "").put("r", "").put("t", "2026-12-12 10:00:00"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommenListActivity.class).putExtra("id", 104);
        CommenListActivity activity = Robolectric.buildActivity(CommenListActivity.class, intent).setup().get();
        final CommenListActivity.CommentListFragment list = (CommenListActivity.CommentListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.comment_list_container);
        Idle.until(() -> list.getAdapter().getCount() >= 10);
        list.getListView().setSelection(list.getAdapter().getCount());
        Idle.until(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return list.getAdapter().getCount() >= 12;
        });
        Idle.untilQuiet();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(list.getAdapter().getItem(i).getN());
        }
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(12, names.size());
    }
}
