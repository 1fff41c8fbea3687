/*
 * Shows who invited the current user and lists the users they have invited, loaded from the
 * invitation list endpoint. luach starts the screen, and onCreate binds the views and calls
 * getInfo. getInfo tags its Gson request with the activity so that onStop can cancel it, and
 * onRestart retries only if no response has arrived. A successful response goes to update, which
 * fills the inviter row, the count and one inflated row per record. Avatars load through DownImage
 * and are drawn with rounded corners.
 */
package com.garravio.brinotra.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.entity.InvitationListApiEntity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class InvitationUsageDeatilActivity extends BaseFragmentActivity {

    private LinearLayout mLinearLayoutHolder;
    private Header header;
    private ImageView mImageViewUserAvatar;
    private TextView mTextViewUserName;
    private TextView mTextViewUserMobile;
    private TextView mTextViewCreateTime;
    private TextView mTextViewCount;
    private GsonRequest request;
    private boolean mInfoLoaded;
    private LoadingView loadingpage;
    private View mRelativeLayoutInvitationMe;
    private View viewLine;

    public static void luach(Context context) {
        // Starts the screen with no extras; everything it shows comes from the network request.
        Intent intent = new Intent(context, InvitationUsageDeatilActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_usage_deatil);
        initViews();
        getInfo();
    }

    private void getInfo() {
        loadingpage.setShowLoading(true);
        request = new GsonRequest.Builder().url(
                Constant.GET_INVITATION_LIST).needSystemParams().build();
        request.setResponseHandler(new ResponseHandler<InvitationListApiEntity>() {

            @Override
            public void onResponse(InvitationListApiEntity response) {
                // This flag is set for any response, including a non-success result, so onRestart
                // will not fetch again after a server-side failure.
                mInfoLoaded = true;
                loadingpage.setVisibility(View.GONE);
                // A result of 1 means success; otherwise the message for that code is set on the
                // loading view, which the line above has already hidden.
                if (response.getM() == 1) {
                    update(response.getD());
                } else {
                    loadingpage.setMessage(CheckCallback.getMessage(response.getM()));
                }

            }

            @Override
            public void onResult(String result) {
            }
        });
        // Tagging the request with the activity lets onStop cancel it through cancelByTag.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    private void initViews() {
        header = (Header) findViewById(R.id.header);
        header.setHeaderText("邀请码使用情况");
        mImageViewUserAvatar = (ImageView) findViewById(R.id.imageView_UserAvatar);
        mTextViewUserName = (TextView) findViewById(R.id.textView_UserName);
        mTextViewUserMobile = (TextView) findViewById(R.id.textView_UserMobile);
        mTextViewCreateTime = (TextView) findViewById(R.id.textView_CreateTime);
        mRelativeLayoutInvitationMe = findViewById(R.id.relativeLayout_invitation_me);
        mTextViewCount = (TextView) findViewById(R.id.textView_count);
        mLinearLayoutHolder = (LinearLayout) findViewById(R.id.linearLayout_list_holder);
        viewLine = findViewById(R.id.view_line);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadingpage = (LoadingView) findViewById(R.id.loadingpage);
        loadingpage.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInfo();
            }
        });
    }

    private void update(InvitationListApiEntity.InvitationListEntity entity) {
        // A user ID of 0 hides the inviter row and the divider, and any other value shows and
        // fills them.
        if (entity.getUserID() == 0) {
            mRelativeLayoutInvitationMe.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
            mRelativeLayoutInvitationMe.setVisibility(View.VISIBLE);
            loadImageUserAvatar(entity.getUserAvatar(), mImageViewUserAvatar);
            mTextViewUserName.setText(entity.getUserName());
            mTextViewUserMobile.setText("手机号码:" + phoneToStar(entity.getUserMobile()));
            mTextViewCreateTime.setText("邀请时间" + entity.getCreateTime());
        }
        // This check runs after the one above and overrides the divider either way. With userID 0
        // but a count of 3 the divider ends up visible, and with an inviter but a count of 0 it
        // ends up hidden.
        if (entity.getCount() == 0) {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }
        mTextViewCount.setText("总数" + entity.getCount());
        List<InvitationListApiEntity.Records> dataList = entity.getRecords();
        // The loop goes by getCount and stops at the end of the list. Rows are appended, so a
        // retry after a success would add them a second time.
        for (int i = 0; i < entity.getCount() && i < dataList.size(); i++) {
            View view = createItemView(dataList.get(i));
            mLinearLayoutHolder.addView(view);
        }

    }

    private View createItemView(InvitationListApiEntity.Records records) {
        // Inflating against the holder with attachToRoot set to false gives the row the holder's
        // layout params, and the caller adds the row itself.
        View view = getLayoutInflater().inflate(R.layout.item_view_invitation_detail, mLinearLayoutHolder, false);
        // These locals shadow the fields of the same names, so the writes below go to the new
        // row's views, not to the inviter row.
        ImageView mImageViewUserAvatar = (ImageView) view.findViewById(R.id.imageView_UserAvatar);
        TextView mTextViewUserName = (TextView) view.findViewById(R.id.textView_UserName);
        TextView mTextViewUserMobile = (TextView) view.findViewById(R.id.textView_UserMobile);
        TextView mTextViewCreateTime = (TextView) view.findViewById(R.id.textView_CreateTime);
        loadImageUserAvatar(records.getInvitationUserAvatar(), mImageViewUserAvatar);
        mTextViewUserName.setText(records.getInvitationUserName());
        mTextViewUserMobile.setText("手机号码" + phoneToStar(records.getInvitationUserMobile()));
        mTextViewCreateTime.setText("邀请时间:"
                + records.getCreateTime());
        return view;
    }

    // Hides the last four digits of a phone number behind asterisks
    private String phoneToStar(String phone) {
        // TextUtils.isEmpty treats both null and an empty string as empty, and either one returns
        // an empty string below.
        if (!TextUtils.isEmpty(phone)) {
            // The last four characters are replaced by five asterisks; for example, an 11-digit
            // number keeps its first seven digits, followed by *****.
            return phone.substring(0, phone.length() - 4) + "*****";
        }
        return "";
    }

    private void loadImageUserAvatar(String url, final ImageView image) {
        // Both the requested width and height are 50dp converted to pixels, and download errors
        // are ignored, which leaves the image view unchanged.
        DownImage.getInstance(this).singleDownloadImg(url, Common.dip2px(this, 50), Common.dip2px(this, 50),
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                        // Volley's ImageLoader can call onResponse with a null bitmap, for example
                        // right away when the image is not cached, so only a non-null result is
                        // rounded and set.
                        if (imageContainer.getBitmap() != null) {
                            Bitmap bitmap = imageContainer.getBitmap();
                            bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
                            image.setImageBitmap(bitmap);
                        }
                    }
                }
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the requests tagged with this activity, which includes the getInfo request.
        RestUtil.getInstance().cancelByTag(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A new fetch happens only when no response arrived before the stop, so after a success
        // the rows are not appended a second time.
        if (!mInfoLoaded) {
            getInfo();
        }
    }

}
