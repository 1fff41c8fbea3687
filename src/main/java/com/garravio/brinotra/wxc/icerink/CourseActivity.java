/*
 * Shows one course record passed in through the intent. luach packs the entity as a serializable
 * extra and starts the activity; onCreate reads it back and hands it to showData. showData fills a
 * three-row name/value list through CommonMapAdapter, then lists the lesson items and copies the
 * last item's weekday, coach, date and end time into the summary views. The arrow toggles the
 * lesson list between shown and hidden.
 */
package com.garravio.brinotra.wxc.icerink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.entity.CourseApiEntity;
import com.garravio.brinotra.entity.MapEntity;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.wxc.icerink.adapter.CommonMapAdapter;
import com.garravio.brinotra.wxc.icerink.adapter.CourseAdapter;

import java.util.List;

public class CourseActivity extends BaseActivity {

    private Header mHeader;
    private ListView mListViewBaseInfo;
    private ListView mListViewCourse;
    private ImageView mImageViewArrow;
    private TextView mTextViewWeek;
    private TextView mTextViewCoach;
    private TextView mTextViewDate;
    private TextView mTextViewTime;
    private View mRelativeLayoutLast;
    /**
     * Extra key shared by luach and onCreate; both must use it for the entity to arrive.
     */
    private static final String INTENT_KEY_DATA = "data";

    /**
     * Way to open this screen with the entity stored under the key that onCreate reads.
     */
    public static void luach(Context context, CourseApiEntity.CourseEntity entity) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra(INTENT_KEY_DATA, entity);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_info);

        mHeader = ((Header) findViewById(R.id.header));
        mHeader.setHeaderText("缤纷万象");
        mListViewBaseInfo = ((ListView) findViewById(R.id.listView_baseInfo));
        mListViewCourse = ((ListView) findViewById(R.id.listView_course));
        mImageViewArrow = ((ImageView) findViewById(R.id.imageView_arrow));
        mTextViewWeek = ((TextView) findViewById(R.id.textView_week));
        mTextViewCoach = ((TextView) findViewById(R.id.textView_coach));
        mTextViewDate = ((TextView) findViewById(R.id.textView_date));
        mTextViewTime = ((TextView) findViewById(R.id.textView_time));
        mRelativeLayoutLast = findViewById(R.id.relativeLayout_last);


        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // showData reads fields from this entity without a null check, so the extra has to be
        // present.
        CourseApiEntity.CourseEntity mEntity = (CourseApiEntity.CourseEntity) getIntent().getSerializableExtra(INTENT_KEY_DATA);
        showData(mEntity);

        mImageViewArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon follows the list state: ic_bottom_pressed when the list is hidden,
                // ic_bottom_pressed_v1 when it is shown.
                if (mListViewCourse.getVisibility() == View.VISIBLE) {
                    mImageViewArrow.setImageResource(R.drawable.ic_bottom_pressed);
                    mListViewCourse.setVisibility(View.GONE);
                } else {
                    mListViewCourse.setVisibility(View.VISIBLE);
                    mImageViewArrow.setImageResource(R.drawable.ic_bottom_pressed_v1);
                }
            }
        });

    }

    private void showData(CourseApiEntity.CourseEntity item) {


        CommonMapAdapter commonMapAdapter = new CommonMapAdapter(this);

        MapEntity nameMapEntity = new MapEntity();
        nameMapEntity.setName("姓名");
        nameMapEntity.setValue(item.getStudentname());

        MapEntity idMapEntity = new MapEntity();
        idMapEntity.setName("学员编号");
        idMapEntity.setValue(item.getStudentid());

        MapEntity lessoncountMapEntity = new MapEntity();
        lessoncountMapEntity.setName("课程数量");
        // The count is joined with the suffix text, so a lessoncount of 12 shows as
        // "12节(加课程的汇总节数)".
        lessoncountMapEntity.setValue(item.getLessoncount() + "节(加课程的汇总节数)");

        // Rows appear in the order added: name, student id, lesson count.
        commonMapAdapter.add(nameMapEntity);
        commonMapAdapter.add(idMapEntity);
        commonMapAdapter.add(lessoncountMapEntity);
        mListViewBaseInfo.setAdapter(commonMapAdapter);

        List<CourseApiEntity.Items> articles = item.getItems();

        // With no items the summary block is hidden and the method returns before the course list
        // gets an adapter, so that list stays empty.
        if (articles == null || articles.isEmpty()) {
            mRelativeLayoutLast.setVisibility(View.GONE);
            return;
        }
        CourseAdapter courseAdapter = new CourseAdapter(this);
        courseAdapter.addAll(articles);
        mListViewCourse.setAdapter(courseAdapter);

        // The last item in list order fills the summary; with three items, get(2) is used.
        CourseApiEntity.Items lastArticles = articles.get(articles.size() - 1);
        mTextViewWeek.setText(lastArticles.getWeekday());
        mTextViewCoach.setText(lastArticles.getCoachname());
        mTextViewDate.setText(lastArticles.getPlandate());
        mTextViewTime.setText(lastArticles.getEndtime());
    }
}
