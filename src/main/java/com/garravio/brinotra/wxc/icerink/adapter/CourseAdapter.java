/*
 * Adapter that fills the course row layout with one course item, showing its weekday, coach name,
 * planned date and end time in four text views.
 */
package com.garravio.brinotra.wxc.icerink.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CourseApiEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class CourseAdapter  extends QuickAdapter<CourseApiEntity.Items> {

	public CourseAdapter(Context context) {
		super(context, R.layout.item_view_course);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, CourseApiEntity.Items item) {

		// Only the end time is bound to textView_time; the item's start time, if it has one, is
		// not shown here.
		helper.setText(R.id.textView_week, item.getWeekday());
		helper.setText(R.id.textView_coach, item.getCoachname());
		helper.setText(R.id.textView_date, item.getPlandate());
		helper.setText(R.id.textView_time, item.getEndtime());

	}

}
