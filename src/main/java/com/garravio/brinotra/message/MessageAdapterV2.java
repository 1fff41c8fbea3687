/*
 * Turns a list of MessageItem objects into swipeable rows. Each row is a SlideView wrapping
 * message_item_v2 and is filled from the item's jsonObject. The slide listener and the delete
 * callback come from the owner and are shared by every row. The list is held by reference, so the
 * owner's later changes show once the list is redrawn.
 */
package com.garravio.brinotra.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.MessageItem;
import com.garravio.brinotra.widget.SlideView;

import java.util.List;

import org.json.JSONObject;

/**
 * The message center's rows: title, content and time, a dot while unread ("readStatus" 0), a
 * check mark in edit mode ("isEdit", "isSelected"); sliding a row shows its delete button.
 */
public class MessageAdapterV2 extends BaseAdapter {
	private Activity activity;
	/**
	 * The owner's list itself; getCount and getView read it at call time.
	 */
	private List<MessageItem> items;
	private SlideView.OnSlideListener slideListener;
	private MessageFragmentV2.OnDeleteItem deleteItem;

	public MessageAdapterV2(Activity activity, List<MessageItem> items, SlideView.OnSlideListener slideListener,
			MessageFragmentV2.OnDeleteItem deleteItem) {
		this.activity = activity;
		this.items = items;
		this.slideListener = slideListener;
		this.deleteItem = deleteItem;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is always a SlideView, because getView only ever returns SlideViews.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			slideView = new SlideView(activity);
			slideView.setContentView(LayoutInflater.from(activity).inflate(R.layout.message_item_v2, null));
			// The slide listener is set once, when the row is created, and stays with the view
			// through recycling.
			slideView.setOnSlideListener(slideListener);
		}
		// Closing the row on every bind stops a recycled row that was slid open from showing its
		// delete button on another message.
		slideView.shrink();
		JSONObject jo = items.get(position).jsonObject;
		((TextView) slideView.findViewById(R.id.message_item_title)).setText(jo.optString("title"));
		((TextView) slideView.findViewById(R.id.message_item_content)).setText(jo.optString("content"));
		((TextView) slideView.findViewById(R.id.message_item_time)).setText(jo.optString("time"));
		// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up. A
		// missing readStatus reads as 0 and counts as unread.
		slideView.findViewById(R.id.message_item_unread).setVisibility(jo.optInt("readStatus") == 0 ? View.VISIBLE : View.INVISIBLE);
		ImageView check = (ImageView) slideView.findViewById(R.id.message_item_check);
		// A missing "isEdit" or "isSelected" reads as false, which hides or unchecks the check
		// mark.
		check.setVisibility(jo.optBoolean("isEdit") ? View.VISIBLE : View.GONE);
		check.setSelected(jo.optBoolean("isSelected"));
		// The click listener is bound again on every bind, so position always matches the message
		// now shown in this row.
		final View row = slideView;
		slideView.findViewById(R.id.holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the holder view hands this row and its position to the owner's delete
				// callback.
				deleteItem.onDeleteItem(row, position);
			}
		});
		return slideView;
	}
}
