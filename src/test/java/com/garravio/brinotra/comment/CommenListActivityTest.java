package com.garravio.brinotra.comment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CommentApiEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
}
