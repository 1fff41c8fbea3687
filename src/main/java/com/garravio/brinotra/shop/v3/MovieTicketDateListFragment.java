/*
 * Lists ticket dates for one movie at one shop on one fixed date. The public factories choose the
 * date through Common and pass it to the private newInstance. onCreate attaches the presenter and
 * reads the arguments, and onViewCreated sets up the list and makes the first fetch. Results come
 * back through showRefreshData, and setMovieId switches movies and fetches again. Tapping a row
 * opens the seat-choice screen with that row's data as JSON plus the shop id.
 */
package com.garravio.brinotra.shop.v3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.entity.TicketDateApiEntity;
import com.garravio.brinotra.movie.seat.ChoiceMovieActivityV2;
import com.garravio.brinotra.shop.v3.adapter.MoviceTicketDateAdapter;
import com.garravio.brinotra.shop.v3.presenter.MovieTicketDatePresenter;
import com.garravio.brinotra.shop.v3.views.TicketListView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.adapter.QuickAdapter;
import com.garravio.brinotra.widget.v2.McListView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieTicketDateListFragment extends BaseFragment implements TicketListView{
    public static final String ACTION="com.garravio.brinotra.shop.v3.moviechange";
    public static String INTENT_KEY_MOVIE_ID="movieId";
    private static String INTENT_KEY_SHOP_ID="shop";
    private static String INTENT_KEY_DATE_TIME="time";
    /**
     * -1 means no movie has been chosen yet, and onRefreshs makes no request while it holds.
     */
    private int  mMovieId=-1;
    private int mShopId;
    private String mTimeString;
   private MovieTicketDatePresenter mPresenter;
    private QuickAdapter<TicketDateApiEntity.TicketDateEntity> mAdapter;
    private McListView mListview;
    /**
     * Private, so callers must pick one of the date factories below, and each of those fixes the
     * date string.
     */
    private static MovieTicketDateListFragment newInstance(int sid,int movieId,String  time) {
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_KEY_MOVIE_ID,movieId);
        bundle.putInt(INTENT_KEY_SHOP_ID,sid);
        bundle.putString(INTENT_KEY_DATE_TIME,time);
        MovieTicketDateListFragment fragment=new MovieTicketDateListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static MovieTicketDateListFragment newTodayInstance(int sid,int movieId) {
        return newInstance(sid, movieId, Common.getToday());
    }

    public static MovieTicketDateListFragment newTomorrowInstance(int sid,int movieId) {
        return newInstance(sid, movieId, Common.getTomorrow());
    }

    public static MovieTicketDateListFragment newAcquiredInstance(int sid,int movieId) {
        return newInstance(sid, movieId, Common.getAcquired());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frgment_movice_ticket_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MovieTicketDatePresenter();
        mPresenter.attachView(this);
        // The fields are filled here, before onViewCreated makes the first fetch that uses them.
        mMovieId=getArguments().getInt(INTENT_KEY_MOVIE_ID);
        mShopId=getArguments().getInt(INTENT_KEY_SHOP_ID);
        mTimeString=getArguments().getString(INTENT_KEY_DATE_TIME);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListview=(McListView)view.findViewById(R.id.noScrollListView);
        mAdapter=new MoviceTicketDateAdapter(getActivity());
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TicketDateApiEntity.TicketDateEntity ticketDateEntity=mAdapter.getItem(i);
                try {
                    // Gson turns the entity into JSON so the shop id can be added as "sid". The
                    // whole object then goes as one string extra, "info". If a JSONException
                    // occurs, it is only printed and no screen opens.
                    JSONObject jsonObject= new JSONObject(new Gson().toJson(ticketDateEntity));
                    Intent intent=new Intent(getActivity(),ChoiceMovieActivityV2.class);
                    jsonObject.put("sid",mShopId);
                    intent.putExtra("info",jsonObject.toString());
                    intent.putExtra("isBooking",true);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // The first fetch runs once the list and adapter exist, so showRefreshData always has an
        // adapter to fill.
        onRefreshs();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void showRefreshData(List<TicketDateApiEntity.TicketDateEntity> dataList) {
        // A null or empty result clears the list so no old rows stay shown.
        mAdapter.clear();
        if (dataList!=null && !dataList.isEmpty())
            mAdapter.addAll(dataList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The same shop and date are reused for every fetch, and only the movie id can change.
     */
    protected void onRefreshs() {
        if (mMovieId!=-1)
            mPresenter.getDateList(mMovieId,mShopId,mTimeString);
    }

    /**
     * Passing -1 makes no request and leaves the rows already shown in place.
     */
    public void setMovieId(int id){
        mMovieId=id;
        onRefreshs();
    }
}
