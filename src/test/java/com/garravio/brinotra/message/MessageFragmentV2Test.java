/*
 * Drives the message center against the backend in one test. It waits for the four messages the
 * list first shows, then opens the first. Next it uses edit mode's footer to select all and mark
 * them read. Last it deletes one message through a confirmation dialog. The two helpers read the
 * list as a user sees it, skipping the header row that the ListView puts in front of the messages.
 */
package com.garravio.brinotra.message;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message center lists the server's messages, opens and reads one, marks the selected ones read, deletes. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentV2Test {

    @Test
    public void listMarkReadAndDelete() {
        Backend.start();
        final MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.message_fragment_xlistview);
        // The list fills in later, so the test waits on the message count instead of asserting it
        // straight after setup. The first message starts unread and the third starts read.
        Idle.until(() -> rows(list) == 4);
        assertEquals(View.VISIBLE, unreadDot(list, 0));
        assertEquals(View.INVISIBLE, unreadDot(list, 2));

        list.performItemClick(null, 1, 0); // the first message (row 0 is the list's header): shown in full, read
        assertEquals(MessageDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening a message marks it read by itself. The dot of message 0 goes away, while the
        // second message keeps its dot.
        Idle.until(() -> unreadDot(list, 0) == View.INVISIBLE);
        assertEquals(View.VISIBLE, unreadDot(list, 1));

        activity.findViewById(R.id.new_share).performClick(); // 编辑
        activity.findViewById(R.id.message_fragment_footer_all_select_btn).performClick();
        activity.findViewById(R.id.message_fragment_footer_tag_read_btn).performClick();
        // The wait ends when the footer bar is GONE, and only then are the dots and the header
        // badge checked.
        Idle.until(() -> activity.findViewById(R.id.message_fragment_footer_rel).getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, unreadDot(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.text_right_of_header).getVisibility()); // no unread left: no badge

        // Edit mode is entered again because the footer bar was hidden after marking read. In edit
        // mode a tap on position 1 selects the first message instead of opening it.
        activity.findViewById(R.id.new_share).performClick();
        list.performItemClick(null, 1, 0); // selects the first message
        activity.findViewById(R.id.message_fragment_footer_delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick(); // 确定
        // Confirming the dialog removes one message, so the count drops from 4 to 3.
        Idle.until(() -> rows(list) == 3);
    }

    /**
     * Counts messages only, because the adapter count includes header and footer views. With one
     * header and no footer, an adapter count of 5 gives 4. Before an adapter is set it returns 0
     * instead of failing.
     */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Builds a fresh row for message i with no recycled view, so the dot reflects the adapter's
     * current data. The header count is added because adapter positions include the header, so
     * message 0 is at position 1.
     */
    private static int unreadDot(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.message_item_unread).getVisibility();
    }
}
