/*
 * Adapts a list of coupon JSON objects into UserTicketList rows. getView reuses a row through the
 * ViewHolder stored in its tag, copies the type, shop, name and expiry fields into the row and
 * starts the shop logo download through one shared ImageLoader.
 */
package com.garravio.brinotra.user.preferential;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.UserTicketList;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**我的优惠券 -- 可用优惠券和不可用优惠券的适配器
 * MyPreferentialAdapterV3控制类
 *
 */
public class MyPreferentialAdapterV3 extends BaseAdapter {
	public Context mContext;
    /**
     * The list is kept by reference, so getCount and getItem always read the caller's current
     * contents.
     */
    public List<JSONObject> list;
    public LayoutInflater inflater;
    /**
     * Reassigned on every getView call and only valid during that call.
     */
    ViewHolder mViewHolder = null;
    private ImageLoader mImageLoader;
	
	public MyPreferentialAdapterV3(Context context, List<JSONObject> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        // Fetched once and reused for every row's logo request.
        mImageLoader = DownImage.getInstance(context).getImageLoader();
    }
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int potion) {
		return list.get(potion);
	}

	@Override
	public long getItemId(int potion) {
		return potion;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused only if it carries a holder tag; otherwise a new
		// UserTicketList is created and tagged.
		if (view != null && view.getTag() != null) {
            mViewHolder = (ViewHolder) view.getTag();
        } else {
            mViewHolder = new ViewHolder();
            mViewHolder.view = new UserTicketList(mContext, null);

            view = mViewHolder.view;
            // 给view对象设置一个标记 是便于 重复利用
            view.setTag(mViewHolder);
        }

        try {
            JSONObject model = list.get(position);

			Common.println("model=====" + model);
			// optInt returns 0 for a missing tt or cst, but getString throws for a missing key,
			// and the catch below then leaves the rest of the row with whatever values it held
			// before.
			int tt = model.optInt("tt");
			int cst = model.optInt("cst");

			mViewHolder.view.setTicketTypeName(model.getString("ttn"));
			mViewHolder.view.setTicketType(tt, cst);
			mViewHolder.view.setShopName(model.getString("sn"));
			mViewHolder.view.setTicketName(model.getString("cn"));
			// Only the expiry date et is shown, formatted with the pattern yyyy.MM.dd and appended
			// after the validity label.
			String et = Common.formatDateTime(model.getString("et"),
					"yyyy.MM.dd");
			Common.formatDateTime(model.getString("ut"),
					"yyyy.MM.dd");
			String useOrExpTime = mContext.getResources().getString(R.string.my_preferential_adapter_v3_validity)
					+ et;

			mViewHolder.view.setTicketTime(useOrExpTime);
			String logo = model.getString("logo");
			// The logo is skipped when it is empty or holds the literal text "null".
			if (logo != null && !"".equals(logo) && !"null".equals(logo)) {
				// Downloads the logo into the row's shop logo view at a requested size of 100 by
				// 100.
				DownImage.getInstance(mContext).batchDownloadImg(mImageLoader,
						mViewHolder.view.getShopLogo(), logo, 100, 100);
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	public class ViewHolder {
        public UserTicketList view;
    }
}
