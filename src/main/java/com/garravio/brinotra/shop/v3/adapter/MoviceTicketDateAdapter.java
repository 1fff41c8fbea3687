/*
 * Binds showtime rows. Top and bottom divider views show only on the first and last rows, an icon
 * reflects the row type, and text fields show the start and end times, getL and getV joined by a
 * slash, getH and the price. The start time comes from Common.getDate and the end time from
 * Common.formatDateTime with the pattern "HH:mm".
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.TicketDateApiEntity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

import java.util.Date;

public class MoviceTicketDateAdapter extends
		QuickAdapter<TicketDateApiEntity.TicketDateEntity> {

	public MoviceTicketDateAdapter(Context context) {
		super(context, R.layout.item_view_movie_ticket_date);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, TicketDateApiEntity.TicketDateEntity item) {
		boolean isFirst = helper.getPosition() == 0;
		// With a single row, position 0 is both first and last, so both dividers show.
		boolean isLast = helper.getPosition() == getCount() - 1;
		helper.setVisible2(R.id.view_top, isFirst);
		helper.setVisible2(R.id.view_bottom, isLast);
		// Cases 0 to 3 set visibility. Other values inherit whatever visibility the
		// recycled view had and change nothing.
		switch (item.getType()){
			case 0:
				helper.setVisible2(R.id.imageView_time,false);
				break;
			case 1:
				helper.setVisible2(R.id.imageView_time,true);
				helper.setImageResource(R.id.imageView_time, R.drawable.ico_morning);
				break;
			case 2:
				helper.setVisible2(R.id.imageView_time,true);
				helper.setImageResource(R.id.imageView_time, R.drawable.ico_noon);
				break;
			case 3:
				helper.setVisible2(R.id.imageView_time,true);
				helper.setImageResource(R.id.imageView_time, R.drawable.ico_night);
				break;
		}
		Date date=Common.getDate(item.getSt());
 		// Hours are not padded but minutes are, so a start at 9 hours 5 minutes is written as
 		// "9:05" and one at 14 hours 30 minutes as "14:30".
 		helper.setText(R.id.textView_start_time, date.getHours()+":"+String.format("%02d", date.getMinutes()));
		// Uses a 24-hour pattern with 散场 appended, so an end at 21 hours 5 minutes reads
		// "21:05散场".
		helper.setText(R.id.textView_end_time, Common.formatDateTime(item.getEt(),"HH:mm")+"散场");
		helper.setText(R.id.textView_type, item.getL()+"/"+item.getV());
		helper.setText(R.id.textView_position, item.getH());
		helper.setText(R.id.textView_price, "￥"+item.getP());
		
		TextView mTextViewOldPrice = helper.getView(R.id.textView_old_price);
		// The old price text is drawn struck through.
		mTextViewOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
	}
}
