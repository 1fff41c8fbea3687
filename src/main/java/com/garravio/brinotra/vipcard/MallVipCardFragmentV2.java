package com.garravio.brinotra.vipcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesListActivityV5;
import com.garravio.brinotra.comment.CommentFallActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.dialog.LoadingDialog.CallbackListener;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.shop.ShopListActivityV2;
import com.garravio.brinotra.shop.v3.ShopListActivityV3;
import com.garravio.brinotra.user.UserActivity;
import com.garravio.brinotra.user.wxc.VipCardSettingV3;
import com.garravio.brinotra.user.VipCardUtil;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;


import com.garravio.brinotra.user.tickets.PointRewardTicketListActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.vipcard.shxsj.MallVipXsjGrowUpValueActivity;


import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.CodePopWindow;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.RichTextView;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshBase.OnRefreshListener;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshScrollView;
import com.garravio.brinotra.wxc.FruitExchangeActivity;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own OnClickListener, dispatching in onClick by view id, and its own
 * OnTouchListener for the medal strip arrows. Handlers read fields written by asynchronous
 * replies, so a tap before getMyVipCard has answered sees the defaults: hasCard false, empty
 * cardNumber and cardMessage, empty cid and obc -1.
 */
@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class MallVipCardFragmentV2 extends Fragment implements OnClickListener, OnTouchListener {
    public static final int CARD_BIND = 600;
    private LinearLayout txtBind;
    private TextView txtUnBind;
    private View txtApply;
    private TextView txtNoCard,txtCheckIn,txtExchangeGift,txtPointLog,txtChange,textService,
            textKeyService,txtPointGift,textPointPaymentPassword,txtPreferentialTickets,medalText;
    private TextView txtPointFindPaymentPassword;//找回交易密码
    private LinearLayout infoLin,myLin,pictureShowLin,vipuserMsgLin,refereeLin,changeLin,serviceLin,keyServiceLin,pointPaymentPasswordLin,
            consumeQueryLin,medalLayout,memberRegistration,parkPreferentialLayout;
    // txtCardNo shows the grade followed by the number, while fbtxtCardNo shows only "NO:" and the
    // number and takes its place when Common.checkMall returns 57; txtRefresh is the refresh entry
    // and showCardQR opens the code display.
    private TextView txtCardNo,fbtxtCardNo,txtRefresh,showCardQR;
    private RewriteTextView vipUpdate;

    private TextView  tvMemberRegistration;
    private LinearLayout cardLin;
    private TextView textScore;

    private View vCardBg;

    // Current growth value and the growth value needed for the next level, taken from the card
    // object's gp and ng keys and handed to setVipGrowUpProgress; optDouble leaves them NaN when a
    // key is absent.
    private double gp = 0,ng = 0;
    // mid starts at -1, meaning no mall was passed in; refreshVIPCard adds a mid parameter only
    // when it differs from -1. wfjs starts at -1 until getMallStyle replaces it: values 1 and 2
    // give the red bind-new-card header in setupViews, 1 also makes setVipGrowUpProgress fill the
    // growth bar, and the card replies test only whether it is -1.
    private int mid = -1,wfjs = -1;
    // Group id of the current mall from MallInfoDB, 0 when no mall info is stored; a value of 1
    // selects the WFJ refresh URL and opens the point-log screen with card number, wfjs and mkt
    // extras.
    private int gridId;
    private int m = 0;
    // Rewritten for every config entry in setupViews, with 0 for entries lacking the key, so the
    // value of the last entry in the matched list is what the member-registration click passes as
    // the index extra.
    private int defaultSelectIndex=0;
    // QR code number from the r field of getVipCardCode's reply, handed to CodePopWindow; it stays
    // empty until that reply has arrived with a success result.
    private String codeTwoNumber="";//二维码字符串编号
    // Card grade (g) from the last getMyVipCard reply that contained a card, passed to
    // CodePopWindow together with the code number and card number.
    private String qrCardType="";
    // dialog is shared by refresh, refreshVIPCard and unBind: each call replaces it with a new
    // LoadingDialog, and each reply closes whichever instance the field holds at that moment.
    // bindDialog belongs to bind alone.
    private LoadingDialog dialog,bindDialog;
    private View view;

    private Header header;
    private Activity mActivity;

    // Decides whether the header back arrow is visible and whether setOnClickListener wires its
    // click to finish the host activity.
    private boolean isShowBack = true;

    private View bindView;
    private LinearLayout medalScrollLayout;
    private ImageLoader mImageLoader;
    // leftArrow and rightArrow flank the medal strip and are toggled by getMedalWidth and onTouch;
    // qrImg's visibility comes from config item 25, and codeImg shows the barcode drawn for mid
    // 48.
    private ImageView leftArrow, rightArrow, qrImg,codeImg;

    // newCardLin holds the register and bind options shown when the card reply has no card;
    // bindCardLin is the separate bind entry controlled by config item 37.
    private LinearLayout newCardLin, bindCardLin;//绑定会员卡
    private HorizontalScrollView medalScroll;

    // Loading overlay turned on by getMyVipCard and hidden once its reply arrives; its load-fail
    // click retries getMyVipCard.
    private LoadingView mLoadingView;

    private TextView mallVipcardNotice;

    // Card summary passed to the three-argument constructor; getMallStyle reads wfjs, imgUrl, cn
    // and mkt from it once, and it stays null when the empty constructor was used.
    private JSONObject cardJson;

    // Used when the framework recreates the fragment; it leaves the field defaults, so mid is -1,
    // cardJson is null and the back arrow is shown.
    public MallVipCardFragmentV2() {
    }

    // Keeps the arguments in plain fields: isShowBack for the header, mid for the card requests,
    // and json as cardJson, which getMallStyle reads later in onActivityCreated.
    public MallVipCardFragmentV2(boolean isShowBack, int mid, JSONObject json) {
        this.isShowBack = isShowBack;
        this.mid = mid;
        this.cardJson = json;

        Common.println("打开商场会员页面: cardJson" + cardJson);
    }

    // Fruit exchange entry, made visible in setupViews when Common.checkMall returns 185; the
    // big-manager entry below is shown or hidden by getCallManager depending on whether a phone
    // number came back.
    private LinearLayout fruit;// 水果兑换
    private LinearLayout bigManager;// 大总管
    private LinearLayout wfjVipGrowUpValueLin, wfjVipGrowUpProgressLin,
            wfjVipGrowUpProgressItem;

    private RichTextView wfjVipGrowUpRichText; // 文字片段多种设置

    private LinearLayout giftexchangeLin, checkinLin, pointGiftLin, vipPreferentialLin, pointFindPaymentPasswordLin,
            shopCollectionLin,customerServicePhoneLin;
    private RelativeLayout consumePointlogRel, vipGrowUpValueRel, updateVipInfoRel, pointlogRel, parkPointlogRel,
            pointRewardTicketRel;

    // Stores the host activity and the inflated root in fields that every later findViewById and
    // reply handler relies on, then starts the big-manager request, whose reply writes to
    // bigManager, a field assigned by setupViews in onActivityCreated.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();

        view = inflater.inflate(R.layout.mall_vipcard_v2, container, false);
        getCallManager();
        return view;
    }

    // Order matters here: gridId and getMallStyle must come before setupViews, because setupViews
    // reads wfjs to style the header, and setupViews must come before setOnClickListener,
    // getMyVipCard and getVipCardCode, which use the views it finds. The big-manager request is
    // sent a second time at this point.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When no mall info is stored the block is skipped and gridId keeps its default 0, so none
        // of the branches for group 1 are taken.
        if(new MallInfoDB(mActivity).getMallInfo()!=null){
            gridId = new MallInfoDB(mActivity).getMallInfo().getGroupId();
        }
        getMallStyle();
        setupViews();

        getCallManager();

        setOnClickListener();

        getMyVipCard();
        getVipCardCode();
    }

    /**
     * 获取商场样式，例如：会员绑定类型，积分样式
     */
    private void getMallStyle() {
        // Without cardJson the fields keep their defaults, -1 and empty strings. With it, optInt
        // returns 0 when wfjs is missing, so wfjs becomes 0: setupViews then skips the red header,
        // getMyVipCard and refresh, which test only for -1, still give the bind-new-card label
        // when editing is allowed, and refreshVIPCard stops taking the number and image from its
        // reply.
        if(cardJson != null) {
            wfjs = cardJson.optInt("wfjs");
            cardImgUrl = cardJson.optString("imgUrl");
            cardNumber = cardJson.optString("cn");
            mkt = cardJson.optString("mkt");
        }
    }

    // Asks DownImage for the image at the card view's current pixel size and sets the bitmap as
    // the card background; failures are only logged. Both card replies call it, so the size
    // requested is whatever vCardBg measures at the moment the reply arrives.
    public void downCardBGImage(String uri) {
        Common.println("=================== 下载卡样：" + uri);
        int widthpx = vCardBg.getWidth();
        int heightpx = vCardBg.getHeight();
        DownImage.getInstance(mActivity).singleDownloadImg(uri,
                widthpx, heightpx, new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Common.println("error: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean arg1) {
                        // A container without a bitmap, which Volley's ImageLoader can report
                        // before the download finishes, is skipped, so the earlier background
                        // stays until a real bitmap arrives.
                        if (response.getBitmap() != null) {
                            BitmapDrawable cardBackground = new BitmapDrawable(response.getBitmap());
                            vCardBg.setBackgroundDrawable(cardBackground);
                        }
                    }
                });
    }

    // Finds the views, applies the per-mall entry config, styles the header, sizes the card, wires
    // pull-to-refresh and the loading view, and requests the medals. For entries the config lists,
    // the label comes from the asset config rather than from the layout text.
    @SuppressLint("ResourceAsColor")
    private void setupViews() {
        codeImg= (ImageView) view.findViewById(R.id.qr_one_code_img);
        // findViewById returns null for a missing id rather than throwing, so the catch matters
        // only when the view exists but is not a LinearLayout; then a new LinearLayout outside the
        // layout is kept so later setVisibility and setOnClickListener calls still have an object.
        try{
            parkPreferentialLayout=(LinearLayout) view.findViewById(R.id.park_preferential);
        }catch (Exception e){
            e.printStackTrace();
            parkPreferentialLayout=new LinearLayout(mActivity);
        }


        consumePointlogRel=(RelativeLayout)view.findViewById(R.id.consume_pointlog_rel);
        parkPointlogRel=(RelativeLayout)view.findViewById(R.id.park_pointlog_rel);
        consumeQueryLin=(LinearLayout)view.findViewById(R.id.consume_query_lin);

        checkinLin=(LinearLayout)view.findViewById(R.id.checkin_lin);
        txtCheckIn = (TextView) view.findViewById(R.id.checkin);
        bindCardLin=(LinearLayout)view.findViewById(R.id.bind_card_lin);
        pointlogRel=(RelativeLayout)view.findViewById(R.id.pointlog_rel);
        txtPointLog = (TextView) view.findViewById(R.id.pointlog);
        pointRewardTicketRel = (RelativeLayout)view.findViewById(R.id.vip_point_reward_ticket_rel);
        vipGrowUpValueRel = (RelativeLayout)view.findViewById(R.id.vip_grow_up_value_rel);
        updateVipInfoRel = (RelativeLayout)view.findViewById(R.id.update_vip_info_rel);

        txtPointGift = (TextView) view.findViewById(R.id.point_gift);
        pointGiftLin=(LinearLayout)view.findViewById(R.id.point_gift_lin);
        txtPreferentialTickets=(TextView) view.findViewById(R.id.vip_preferential);
        vipPreferentialLin=(LinearLayout)view.findViewById(R.id.vip_preferential_lin);
        txtExchangeGift = (TextView) view.findViewById(R.id.giftexchange);
        giftexchangeLin=(LinearLayout)view.findViewById(R.id.giftexchange_lin);
        shopCollectionLin = (LinearLayout)view.findViewById(R.id.shop_collection_lin);
        customerServicePhoneLin = (LinearLayout)view.findViewById(R.id.customer_service_phone_lin);

        txtInfo = (TextView) view.findViewById(R.id.info);
        infoLin=(LinearLayout)view.findViewById(R.id.info_lin);

        memberRegistration = (LinearLayout) view.findViewById(R.id.member_registration);
        tvMemberRegistration = (TextView) view.findViewById(R.id.tv_member_registration);

        myLin=(LinearLayout)view.findViewById(R.id.my_lin);
        pictureShowLin=(LinearLayout)view.findViewById(R.id.picture_show_lin);
        vipuserMsgLin=(LinearLayout)view.findViewById(R.id.vipuser_msg_lin);
        refereeLin=(LinearLayout)view.findViewById(R.id.vip_card_referee_lin);
        changeLin = (LinearLayout) view.findViewById(R.id.change_lin);
        serviceLin = (LinearLayout) view.findViewById(R.id.service_lin);
        textService = (TextView) view.findViewById(R.id.service);
        keyServiceLin = (LinearLayout) view.findViewById(R.id.key_service_lin);
        textKeyService = (TextView) view.findViewById(R.id.key_service);
        pointPaymentPasswordLin = (LinearLayout) view.findViewById(R.id.point_payment_password_lin);
        textPointPaymentPassword = (TextView) view.findViewById(R.id.point_payment_password);

        txtRefresh = (TextView) view.findViewById(R.id.refresh);
        vipUpdate = (RewriteTextView) view.findViewById(R.id.vip_update);
        qrImg = (ImageView) view.findViewById(R.id.qr_img);

        mallVipcardNotice = (TextView)view.findViewById(R.id.mall_vipcard_notice);
        bigManager = (LinearLayout) view.findViewById(R.id.big_manager);
        fruit = (LinearLayout) view.findViewById(R.id.exchange_xfruit);
        // Malls other than 185 keep whatever visibility the layout gives the fruit entry.
        if(Common.checkMall(mActivity)==185){
            fruit.setVisibility(View.VISIBLE);
        }
        wfjVipGrowUpValueLin = (LinearLayout)view.findViewById(R.id.wfj_vip_growup_value_lin);
        wfjVipGrowUpProgressLin = (LinearLayout)view.findViewById(R.id.wfj_vip_growup_value_progress_lin);
        wfjVipGrowUpProgressItem = (LinearLayout)view.findViewById(R.id.wfj_vip_growup_value_progress_item);
        wfjVipGrowUpRichText = (RichTextView)view.findViewById(R.id.wfj_vip_growup_value_rich_textview);

        // The asset is a JSON array of objects, each with a mid string and a d array of entry
        // settings. The first pass looks for the mall id from Common.getMid; if none matches or
        // its list is empty, the second pass uses the mid from the app's string resources. For
        // example, with current mid 7 and no entry for 7, the built-in mall's list decides what is
        // shown.
        String vipConfigString = FileUtil.readAssets(mActivity, "VipcardConfig.json");
        JSONArray vipConfig = null;
        try {
            JSONArray vipConfigJsonArray = new JSONArray(vipConfigString);
            for(int i = 0; i < vipConfigJsonArray.length(); i++) {
                if(vipConfigJsonArray.optJSONObject(i).optString("mid").equals(Common.getMid(mActivity))) {
                    vipConfig = vipConfigJsonArray.optJSONObject(i).optJSONArray("d");
                    break;
                }
            }
            if(vipConfig == null || vipConfig.length() == 0) {
                for(int j = 0; j < vipConfigJsonArray.length(); j++) {
                    if(vipConfigJsonArray.optJSONObject(j).optString("mid").equals(mActivity.getResources().getString(R.string.mid))) {
                        vipConfig = vipConfigJsonArray.optJSONObject(j).optJSONArray("d");
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each entry supplies item_num, a label chosen by LanguageControl between item_name and
        // item_name_en, the show flag is and defaultSelectIndex; controlVipItem applies them in
        // list order, so a later entry with the same item_num overrides an earlier one.
        if(vipConfig != null) {
            for(int t = 0; t < vipConfig.length(); t++) {
                int item = vipConfig.optJSONObject(t).optInt("item_num");
                LanguageControl lControl = new LanguageControl(mActivity);
                String itemName = lControl.getStringInJSON(vipConfig.optJSONObject(t), "item_name", "item_name_en");
                int is = vipConfig.optJSONObject(t).optInt("is");
                defaultSelectIndex = vipConfig.optJSONObject(t).optInt("defaultSelectIndex");
                controlVipItem(item, itemName, is, defaultSelectIndex);
            }
        }
        // Header title depends on checkMall: 167 gets the member text, any other value the normal
        // card title.
        header = (Header) view.findViewById(R.id.header);

        if(Common.checkMall(mActivity)==167){
            header.setHeaderText(mActivity.getResources().getString(R.string.vipcard_header_member_text));
        }else{
            header.setHeaderText(mActivity.getResources().getString(R.string.vipcard_header_text));
        }
        header.setLeftVisibility(isShowBack?View.VISIBLE:View.INVISIBLE);
        // With wfjs 1 or 2 the header gets the bind-new-card label and a red back arrow, and its
        // text turns red unless checkMall is 185. refresh and getMyVipCard apply the same styling
        // again for any wfjs other than -1 once the settings allow editing.
        if(wfjs == 1 || wfjs == 2) {
            header.setRightText(this.getResources().getString(R.string.mall_vipcard_fragment_v2_binding_new_card));

            if(Common.checkMall(mActivity)!=185){
                header.setRightTextColor(R.color.red_text);

            }

            header.setLeftDrawable(this.getResources().getDrawable(R.drawable.ic_left_red));
        }

        txtCardNo = (TextView) view.findViewById(R.id.mall_vipcard_id);
        fbtxtCardNo = (TextView) view.findViewById(R.id.fb_mall_vipcard_id);
        txtNoCard = (TextView) view.findViewById(R.id.mall_vipcard_nocard);
        cardLin = (LinearLayout) view.findViewById(R.id.card_lin);
        textScore = (TextView) view.findViewById(R.id.score);
        medalText = (TextView) view.findViewById(R.id.medal_text);
        txtApply = view.findViewById(R.id.apply);
        bindView = view.findViewById(R.id.bind_view);
        txtBind = (LinearLayout) view.findViewById(R.id.bind);
        txtUnBind = (TextView) view.findViewById(R.id.unbind);

        txtChange = (TextView) view.findViewById(R.id.change);

        showCardQR = (TextView) view.findViewById(R.id.mall_show_card_qr);

        newCardLin = (LinearLayout) view.findViewById(R.id.new_card_lin);

        medalLayout = (LinearLayout) view.findViewById(R.id.medal_layout);
        medalScrollLayout = (LinearLayout) view.findViewById(R.id.medal_scroll_layout);
        medalScroll = (HorizontalScrollView) view.findViewById(R.id.medal_scroll);
        leftArrow = (ImageView) view.findViewById(R.id.left_arrow);
        rightArrow = (ImageView) view.findViewById(R.id.right_arrow);

        mImageLoader = DownImage.getInstance(mActivity).getImageLoader();

        // A pull sets isShowRefreshDialog to false before calling refresh, so refresh shows no
        // loading dialog and its reply ends the pull animation instead; that reply then sets the
        // flag back to true for later taps on the refresh entry.
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        mScrollView = pullToRefreshScrollView.getRefreshableView();
        pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isShowRefreshDialog = false;
                refresh();
            }
        });

        vCardBg = view.findViewById(R.id.vipcard_con);

        // 按屏幕宽度设置卡片尺寸
        int w = Common.getWidth(mActivity) - 24;
        // Card width is the screen width less 24 pixels, matching the two 12-pixel margins set
        // below, and height keeps a 0.656 ratio. Example: a 1080-pixel screen gives width 1056 and
        // height (int)(1056 × 0.656) = (int)692.736 = 692.
        int h = (int) (w * 0.656);
        // The cast needs vCardBg's parent to be a LinearLayout, since the params are read and
        // written as LinearLayout.LayoutParams.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)vCardBg.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lp.setMargins(12, 12, 12, 12);
        vCardBg.setLayoutParams(lp);

        // getMedalData is called from here alone, so medals load once per view creation and the
        // refresh paths do not reload them.
        getMedalData();

        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
        // Tapping the failure view retries the card request alone, not the points, medals or QR
        // number.
        mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyVipCard();
            }
        });

    }

    /**
     * 管控会员界面条目，是否显示
     * @param item
     */
    private void controlVipItem(int item, String itemName, int is, int defaultSelectIndex) {

        Common.println("controlVipItem ============== item: "+ item + ", itemName: " + itemName +
                             ", is: " + is);

        // Each known item number shows its entry with the config label when is equals 1 and hides
        // it for any other value. Numbers without a case, such as 22, 30 to 34, 36 and anything
        // above 37, do nothing, so those entries keep their layout state.
        switch (item) {
            case 1: // 消费积分流水
                if (is == 1) {
                    TextView consume_pointlog = (TextView) view.findViewById(R.id.consume_pointlog);
                    consume_pointlog.setText(itemName);
                    consumePointlogRel.setVisibility(View.VISIBLE);
                } else {
                    consumePointlogRel.setVisibility(View.GONE);
                }
                break;
            case 2: //停车积分流水
                if(is == 1) {
                    TextView park_pointlog = (TextView) view.findViewById(R.id.park_pointlog);
                    park_pointlog.setText(itemName);
                    parkPointlogRel.setVisibility(View.VISIBLE);
                } else {
                    parkPointlogRel.setVisibility(View.GONE);
                }
                break;
            case 3: // 消费查询
                if (is == 1) {
                    TextView consume_query = (TextView) view.findViewById(R.id.consume_query);
                    consume_query.setText(itemName);
                    consumeQueryLin.setVisibility(View.VISIBLE);
                } else {
                    consumeQueryLin.setVisibility(View.GONE);
                }
                break;
            case 4:// 记步签到
                if (is == 1) {
                    TextView checkin = (TextView) view.findViewById(R.id.checkin);
                    checkin.setText(itemName);
                    checkinLin.setVisibility(View.VISIBLE);
                } else {
                    checkinLin.setVisibility(View.GONE);
                }
                break;
            case 5: //积分日志
                if (is == 1) {
                    TextView pointlog = (TextView) view.findViewById(R.id.pointlog);
                    pointlog.setText(itemName);
                    // Showing the point-log entry also fires a points request, so the score can
                    // load during setup before onResume asks again.
                    getSumPoints();
                    pointlogRel.setVisibility(View.VISIBLE);
                } else {
                    pointlogRel.setVisibility(View.GONE);
                }
                break;
            case 6: //积分奖励券
                if (is == 1){
                    TextView vip_point_reward_ticket_text = (TextView) view.findViewById(R.id.vip_point_reward_ticket_text);
                    vip_point_reward_ticket_text.setText(itemName);
                    pointRewardTicketRel.setVisibility(View.VISIBLE);
                } else {
                    pointRewardTicketRel.setVisibility(View.GONE);
                }
                break;
            case 7: //成长值
                if (is == 1) {
                    TextView vip_grow_up_value_text = (TextView) view.findViewById(R.id.vip_grow_up_value_text);
                    vip_grow_up_value_text.setText(itemName);
                    vipGrowUpValueRel.setVisibility(View.VISIBLE);
                } else {
                    vipGrowUpValueRel.setVisibility(View.GONE);
                }
                break;
            case 8: //修改资料
                if (is == 1) {
                    TextView update_vip_info = (TextView) view.findViewById(R.id.update_vip_info);
                    update_vip_info.setText(itemName);
                    updateVipInfoRel.setVisibility(View.VISIBLE);
                } else {
                    updateVipInfoRel.setVisibility(View.GONE);
                }
                break;
            case 9: //积分礼品兑换
                if (is == 1) {
                    TextView point_gift = (TextView) view.findViewById(R.id.point_gift);
                    point_gift.setText(itemName);
                    pointGiftLin.setVisibility(View.VISIBLE);
                } else {
                    pointGiftLin.setVisibility(View.GONE);
                }
                break;
            case 10: //会员优惠
                if (is == 1) {
                    TextView vip_preferential = (TextView) view.findViewById(R.id.vip_preferential);
                    vip_preferential.setText(itemName);
                    vipPreferentialLin.setVisibility(View.VISIBLE);
                } else {
                    vipPreferentialLin.setVisibility(View.GONE);
                }
                break;
            case 11: //礼品兑换
                if (is == 1) {
                    TextView giftexchange = (TextView) view.findViewById(R.id.giftexchange);
                    giftexchange.setText(itemName);
                    giftexchangeLin.setVisibility(View.VISIBLE);
                } else {
                    giftexchangeLin.setVisibility(View.GONE);
                }
                break;
            case 12: // 会员权益
                if (is == 1) {
                    TextView info = (TextView) view.findViewById(R.id.info);
                    info.setText(itemName);
                    infoLin.setVisibility(View.VISIBLE);
                } else {
                    infoLin.setVisibility(View.GONE);
                }
                break;
            case 13:// 我的动态
                if (is == 1) {
                    TextView my = (TextView) view.findViewById(R.id.my);
                    my.setText(itemName);
                    myLin.setVisibility(View.VISIBLE);
                } else {
                    myLin.setVisibility(View.GONE);
                }
                break;
            case 14: //晒图
                if (is == 1) {
                    TextView picture_show = (TextView) view.findViewById(R.id.picture_show);
                    picture_show.setText(itemName);
                    pictureShowLin.setVisibility(View.VISIBLE);
                } else {
                    pictureShowLin.setVisibility(View.GONE);
                }
                break;
            case 15://信息
                if (is == 1) {
                    TextView vipuser_msg = (TextView) view.findViewById(R.id.vipuser_msg);
                    vipuser_msg.setText(itemName);
                    vipuserMsgLin.setVisibility(View.VISIBLE);
                } else {
                    vipuserMsgLin.setVisibility(View.GONE);
                }
                break;
            case 16://会员卡推荐人
                if (is == 1) {
                    TextView vip_card_referee_text = (TextView) view.findViewById(R.id.vip_card_referee_text);
                    vip_card_referee_text.setText(itemName);
                    refereeLin.setVisibility(View.VISIBLE);
                } else {
                    refereeLin.setVisibility(View.GONE);
                }
                break;
            case 17: //会员记录
                if (is == 1) {
                    TextView change = (TextView) view.findViewById(R.id.change);
                    change.setText(itemName);
                    changeLin.setVisibility(View.VISIBLE);
                } else {
                    changeLin.setVisibility(View.GONE);
                }
                break;
            case 18: //客服
                if (is == 1) {
                    TextView service = (TextView) view.findViewById(R.id.service);
                    service.setText(itemName);
                    serviceLin.setVisibility(View.VISIBLE);
                } else {
                    serviceLin.setVisibility(View.GONE);
                }
                break;
            case 19: //店铺客服
                if (is == 1) {
                    TextView key_service = (TextView) view.findViewById(R.id.key_service);
                    key_service.setText(itemName);
                    keyServiceLin.setVisibility(View.VISIBLE);
                } else {
                    keyServiceLin.setVisibility(View.GONE);
                }
                break;
            case 20: //修改密码
                if (is == 1) {
                    TextView point_payment_password = (TextView) view.findViewById(R.id.point_payment_password);
                    point_payment_password.setText(itemName);
                    pointPaymentPasswordLin.setVisibility(View.VISIBLE);
                } else {
                    pointPaymentPasswordLin.setVisibility(View.GONE);
                }
                break;
            case 21://刷新
                // Unlike most entries, is equal to 1 only sets the label here and leaves
                // visibility to the layout; getMyVipCard and refresh also hide the refresh entry
                // when the reply has no card.
                if (is == 1) {
                    txtRefresh.setText(itemName);
                } else {
                    txtRefresh.setVisibility(View.GONE);
                }
                break;
            case 23: // 升级
                if (is == 1) {
                    // The upgrade check is requested as the button appears; until its reply
                    // isCanUpdate is false, so an early tap shows the not-eligible toast.
                    getUpgrade();
                    vipUpdate.setText(itemName);
                    vipUpdate.setVisibility(View.VISIBLE);
                } else {
                    vipUpdate.setVisibility(View.GONE);
                }
                break;
            case 24: //成长值任务
                if (is == 1) {
                    TextView grow_up = (TextView) view.findViewById(R.id.grow_up);
                    grow_up.setText(itemName);
                    wfjVipGrowUpValueLin.setVisibility(View.VISIBLE);
                } else {
                    wfjVipGrowUpValueLin.setVisibility(View.GONE);
                }
                break;
            case 25: //二维码
                if (is == 1) {
                    // Only visibility is configured for the QR image; the label from the config is
                    // not used.
                    qrImg.setVisibility(View.VISIBLE);
                } else {
                    qrImg.setVisibility(View.GONE);
                }
                break;
            case 26: //商场会员中心通告
                if (is == 1) {
                    // For the notice entry the config label itself is the notice text shown on the
                    // page.
                    mallVipcardNotice.setText(itemName);
                    mallVipcardNotice.setVisibility(View.VISIBLE);
                } else {
                    mallVipcardNotice.setVisibility(View.GONE);
                }
                break;
            case 27: //商铺收藏
                if (is == 1) {
                    TextView shop_collection = (TextView) view.findViewById(R.id.shop_collection);
                    shop_collection.setText(itemName);
                    shopCollectionLin.setVisibility(View.VISIBLE);
                } else {
                    shopCollectionLin.setVisibility(View.GONE);
                }
                break;
            case 28: //客服电话
                if (is == 1) {
                    TextView customer_service_phone = (TextView) view.findViewById(R.id.customer_service_phone);
                    customer_service_phone.setText(itemName);
                    customerServicePhoneLin.setVisibility(View.VISIBLE);
                } else {
                    customerServicePhoneLin.setVisibility(View.GONE);
                }
                break;
            case 29: //停车优惠
                if (is == 1) {
                    TextView park_preferential_text = (TextView) view.findViewById(R.id.park_preferential_text);
                    park_preferential_text.setText(itemName);
                    parkPreferentialLayout.setVisibility(View.VISIBLE);
                } else {
                    parkPreferentialLayout.setVisibility(View.GONE);
                }
                break;
            case 35: //会员登记
                if (is == 1) {
                    // tvMemberRegistration is looked up again by the same id used in setupViews
                    // before its text is set.
                    tvMemberRegistration = (TextView) view.findViewById(R.id.tv_member_registration);
                    tvMemberRegistration.setText(itemName);
                    memberRegistration.setVisibility(View.VISIBLE);
                } else {
                    memberRegistration.setVisibility(View.GONE);
                }
                break;
            case 37: //绑定会员卡
                if (is == 1) {
                    TextView bindCardText = (TextView) view.findViewById(R.id.bind_card);
                    bindCardText.setText(itemName);
                    bindCardLin.setVisibility(View.VISIBLE);
                } else {
                    bindCardLin.setVisibility(View.GONE);
                }
                break;

        }
    }

    // Measures the title, both arrows and the medal strip with measure(0, 0), which passes
    // UNSPECIFIED specs, adds their natural widths and, when the sum is wider than the screen,
    // shows the right arrow and lets onTouch track scrolling. Otherwise no touch listener is
    // attached and both arrows keep their layout state.
    private void getMedalWidth() {
        medalText.measure(0, 0);
        int medalTextW = medalText.getMeasuredWidth();

        leftArrow.measure(0, 0);
        int leftArrowW = leftArrow.getMeasuredWidth();

        rightArrow.measure(0, 0);
        int rightArrowW = rightArrow.getMeasuredWidth();

        medalScrollLayout.measure(0, 0);
        int scrollViewMeasuredWidth = medalScroll.getChildAt(0).getMeasuredWidth();

        // Example: a 900-pixel strip, a 150-pixel title and two 40-pixel arrows sum to 1130, more
        // than a 1080-pixel screen, so the right arrow appears.
        int allW = scrollViewMeasuredWidth + medalTextW + leftArrowW + rightArrowW;

        if(allW > Common.getWidth(mActivity)) {
            rightArrow.setVisibility(View.VISIBLE);
            medalScroll.setOnTouchListener(MallVipCardFragmentV2.this);
        }
    }

    // Posts an empty map to the title-list URL; on m equal to 1 it rebuilds the strip from the d
    // array, loading each p URL into a square image one ninth of the screen wide, for example 120
    // pixels on a 1080-pixel screen.
    private void getMedalData() {
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.USER_TITLE_GET_LIST, map,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.optInt("m") == 1) {
                                JSONArray array = jsonObj.optJSONArray("d");
                                // The strip is cleared before adding, so a repeated reply does not
                                // stack a second set of medals.
                                medalScrollLayout.removeAllViews();

                                // An empty list hides the whole medal block; a non-empty one shows
                                // it and then checks whether scroll arrows are needed.
                                if (array.length() > 0) {
                                    medalLayout.setVisibility(View.VISIBLE);
                                    int width = Common.getWidth(mActivity) / 9;
                                    for (int i = 0; i < array.length(); i++) {
                                        NetworkImageView img = new NetworkImageView(
                                                mActivity);
                                        img.setBackgroundResource(R.drawable.ic_medal_bg);
                                        // A missing p key makes getString throw; the catch then
                                        // ends the loop with the images added so far, and
                                        // getMedalWidth is not called.
                                        DownImage.getInstance(mActivity)
                                                .batchDownloadImg(mImageLoader,
                                                        img,
                                                        array.getJSONObject(i)
                                                                .getString("p"),
                                                        width, width);
                                        medalScrollLayout.addView(img);
                                    }

                                    getMedalWidth();
                                } else {
                                    medalLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

                    // Network errors are ignored, so the medal block keeps its layout visibility.
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
    }

    private TextView txtInfo;

    Double scores = 0.0;
    // The views registered here all go to onClick in this class, which tells them apart by view
    // id; the header's left button is wired only when isShowBack is true.
    private void setOnClickListener() {
        txtApply.setOnClickListener(this);
        txtBind.setOnClickListener(this);
        txtUnBind.setOnClickListener(this);
        txtRefresh.setOnClickListener(this);

        txtCheckIn.setOnClickListener(this);
        txtExchangeGift.setOnClickListener(this);
        txtPointLog.setOnClickListener(this);
        updateVipInfoRel.setOnClickListener(this);

        txtInfo.setOnClickListener(this);
        showCardQR.setOnClickListener(this);
        txtPointGift.setOnClickListener(this);
        txtPreferentialTickets.setOnClickListener(this);
        txtChange.setOnClickListener(this);
        header.setRightClickListener(this);
        myLin.setOnClickListener(this);
        memberRegistration.setOnClickListener(this);
        pictureShowLin.setOnClickListener(this);
        vipuserMsgLin.setOnClickListener(this);
        refereeLin.setOnClickListener(this);
        serviceLin.setOnClickListener(this);
        keyServiceLin.setOnClickListener(this);
        pointPaymentPasswordLin.setOnClickListener(this);
        consumeQueryLin.setOnClickListener(this);
        parkPointlogRel.setOnClickListener(this);
        consumePointlogRel.setOnClickListener(this);
        vipUpdate.setOnClickListener(this);
        vipGrowUpValueRel.setOnClickListener(this);
        shopCollectionLin.setOnClickListener(this);
        customerServicePhoneLin.setOnClickListener(this);
        pointRewardTicketRel.setOnClickListener(this);
        parkPreferentialLayout.setOnClickListener(this);
        bigManager.setOnClickListener(this);
        fruit.setOnClickListener(this);
        bindCardLin.setOnClickListener(this);
        if (isShowBack)
            header.setLeftClickListener(this);
    }

    // Compares the clicked id against one branch after another; most card features first check
    // hasCard and show the same establish-or-bind toast when no card has been found. An id that
    // matches no branch reaches the last else, which also needs a card and opens the points
    // exchange list.
    @Override
    public void onClick(View v) {
        // new_back finishes the whole host activity, not just this fragment.
        if (v.getId() == R.id.new_back) {// 返回
            mActivity.finish();
        } else if (v.getId() == R.id.apply) {// 申请会员卡
            // getClass().toString() yields "class " plus the full class name, and the replace
            // strips that prefix so the behaviour log receives the bare class name.
            Common.uploadBehavior(mActivity, UserActionEnum.MallCardActivateCardAdd, getClass().toString().replace("class ", ""));
            openCard(false);
        } else if (v.getId() == R.id.bind) {// 绑定会员卡
            Common.uploadBehavior(mActivity, UserActionEnum.MallCardBindCardAdd, getClass().toString().replace("class ", ""));
            bindCard();
        } else if (v.getId() == R.id.unbind) {// 解除绑定
            // Unbinding needs confirmation: the callback runs unBind only for type 1, and any
            // other type leaves the card bound.
            new LoadingDialog().alertDialogCallback(mActivity, "", getResources().getString(R.string.mall_vipcard_fragment_v2_unbinding),
                    getResources().getString(R.string.mall_vipcard_fragment_v2_confirm_remove),
                    getResources().getString(R.string.mall_vipcard_fragment_v2_cancel),
                    new CallbackListener() {

                        @Override
                        public void callback(int type) {
                            if (type == 1)
                                unBind();
                        }
                    });
        } else if (v.getId() == R.id.checkin) {//记步签到
            // hasCard turns true once a getMyVipCard or refresh reply contains a non-empty mc
            // object; before that, every gated entry shows this toast.
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                // When the user is not logged in the tap does nothing. In the old QR points flow
                // the scan screen is started from this fragment for a result, with an isPoints
                // extra when photograph points are enabled, and its answer is handled in
                // onActivityResult by result code; the newer flow opens QrPointsActivity without a
                // result.
                if(UserUtil.isLogin(mActivity)) {
                    if(ReleaseConfig.isOldQrPoints(mActivity)) {
                        Intent intent = new Intent(mActivity,CaptureMergeActivity.class);
                        if(ReleaseConfig.isOpenPhotographPoints(mActivity)){
                            intent.putExtra("isPoints", true);
                        }
                        startActivityForResult(intent, CaptureMergeActivity.QR);
                    } else {
                        Intent intent = new Intent(mActivity, QrPointsActivity.class);
                        mActivity.startActivity(intent);
                    }
                }

            }
        } else if (v.getId() == R.id.giftexchange) {//兑换礼品
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                // Mall 65 opens a web integral mall page in the in-app browser; every other mall
                // opens the native points exchange list.
                if(Common.checkMall(mActivity) == 65) {
                    String url = Constant.APP_LAPP_URL + "ThirdParty/WuYue/IntegralMall";
                    Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("preActivity", mActivity.getLocalClassName());
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, MallVipPointsExchangeListActivityV2.class);
                    mActivity.startActivity(intent);
                }

            }
        } else if(v.getId() == R.id.point_gift) { // 积分礼品兑换
            if(!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                if(Common.checkMall(mActivity) == 57) {
                    Intent intent=new Intent(mActivity,MallVipPointsExchangeListActivityV2.class);
                    mActivity.startActivity(intent);
                } else {
                    Intent intent=new Intent(mActivity,MallVipPointsExchangeListActivityV2.class);
                    mActivity.startActivity(intent);
                }
            }
        } else if(v.getId() == R.id.vip_preferential) { // 优惠券
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent=new Intent(mActivity,MyCashTicketsListActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.pointlog) {//积分日志
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                // Point-log routing: group 1 opens the query list with card number, wfjs and mkt
                // extras; mall 43, mids 68 and 83, and the default case open the same query list
                // without extras; mall 37 opens the point query screen, but mids 68 and 83 are
                // tested first.
                if(gridId == 1) {
                    Intent intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    intent.putExtra("cardNumber", cardNumber);
                    intent.putExtra("wfjs", wfjs);
                    intent.putExtra("mkt", mkt);
                    mActivity.startActivity(intent);
                } else if(Common.checkMall(mActivity) == 43) {
                    Intent intent;
                    if(Common.getMid(mActivity).equals("100")) {
                        intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    } else {
                        intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                    }
                    mActivity.startActivity(intent);
                } else {
                    if (Common.getMid(mActivity).equals("68") || Common.getMid(mActivity).equals("83")) {
                        Intent intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                        startActivity(intent);
                    } else if(Common.checkMall(mActivity) ==37) {
                        Intent intent = new Intent(mActivity, MallVipCardPointQueryActivityV2.class);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
                        mActivity.startActivity(intent);
                    }
                }
            }
        } else if (v.getId() == R.id.info) {
            Intent intent = new Intent(mActivity, NewWebViewActivity.class);

            // The member-rights page gets the mall id as a _mid query parameter, for example
            // APP_LAPP_URL plus mallcard/memberright?_mid=12 for mid 12. No card is needed.
            String url =Constant.APP_LAPP_URL +"mallcard/memberright?_mid="+ Common.getMid(mActivity);

            intent.putExtra("preActivity", mActivity.getLocalClassName());
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.member_registration) {
            // The registration list opens at defaultSelectIndex, the value left by the last entry
            // of the config list.
            Intent intent = new Intent(mActivity, ActivitiesListActivityV5.class);
            intent.putExtra("index",defaultSelectIndex);
            Common.println("defaultSelectIndex==="+defaultSelectIndex);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.refresh) {//刷新
            refresh();
        } else if (v.getId() == R.id.mall_show_card_qr) {//二维码
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                // In the three-version layout the code is shown in a CodePopWindow built from
                // codeTwoNumber, the grade and the card number; otherwise a separate QR screen
                // receives only the card number. If getVipCardCode has not answered yet, the popup
                // gets an empty code number.
                if(ReleaseConfig.isThreeVersionMy(mActivity)){
                    new CodePopWindow(mActivity,codeTwoNumber,qrCardType,cardNumber,header);
                }else {
                    Intent intent = new Intent(mActivity, MallVipCardQRActivity.class);
                    intent.putExtra("cardNumber", cardNumber);
                    mActivity.startActivity(intent);
                }

            }
        } else if (v.getId() == R.id.new_share) {//修改信息
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Common.uploadBehavior(mActivity, UserActionEnum.MallCardInfoModify, getClass().toString().replace("class ", ""));

                // Edit-info routing: mall 15 treats this as a bind; with the new login, mids 110
                // and 155 open a web form with refresh disabled and others open the V4 edit
                // screen; the old login opens the V3 screen without the isFromMallVip flag, and
                // the remaining case opens V3 with it.
                if (Common.checkMall(mActivity) ==15){
                    Common.uploadBehavior(mActivity, UserActionEnum.MallCardBindCardAdd, getClass().toString().replace("class ", ""));
                    bindCard();
                }else if(ReleaseConfig.isNewWxcLogin(mActivity)) {
                    if(Common.getMid(mActivity).equals("110") ||   Common.getMid(mActivity).equals("155")){
                        Intent intent = new Intent(mActivity,NewWebViewActivity.class);
                        intent.putExtra("preActivity", mActivity.getClass().getName());
                        String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                        intent.putExtra("canRefresh", false);
                        intent.putExtra("url",url);
                        mActivity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                        intent.putExtra("isFromMallVip", true);
                        mActivity.startActivity(intent);
                    }
                } else if(ReleaseConfig.isOldLogin(mActivity)){
                    Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                    mActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                    intent.putExtra("isFromMallVip", true);
                    mActivity.startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.change) {//记录
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, MallVipCardChangeActivity.class);
                // Started from the fragment so the result comes back here; onActivityResult
                // reloads the card when the result code equals VIP_CARD_CHANGE.
                startActivityForResult(intent, MallVipCardChangeActivity.VIP_CARD_CHANGE);
            }
        } else if (v.getId() == R.id.my_lin) {//我
            // The user centre opens with an isFromVip flag and needs no card, like the picture,
            // message, referee and service entries below.
            Intent intent = new Intent(mActivity, UserActivity.class);
            intent.putExtra("isFromVip", true);
            startActivity(intent);
        } else if (v.getId() == R.id.picture_show_lin) {// 免费晒
            Intent intent = new Intent(mActivity, CommentFallActivity.class);
            intent.putExtra("tag", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.vipuser_msg_lin) {//会员信息
            Intent intent = new Intent(mActivity, MessageActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.vip_card_referee_lin) {//推荐人
            Intent intent = new Intent(mActivity, MallVipStAndStalRefereeActivity.class);
            startActivity(intent);
        } else if(v.getId() == R.id.consume_query_lin){//消费查询
            Intent intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
            startActivity(intent);
        } else if (v.getId() == R.id.service_lin) {//客服
            // The service page opens in the in-app browser with a localized title and the host
            // activity's class name as preActivity.
            String url = Constant.APP_LAPP_URL + "MallCard/service_ms";
            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
            intent.putExtra("title", getResources().getString(R.string.mall_vipcard_fragment_v2_service));
            intent.putExtra("url", url);
            intent.putExtra("preActivity", mActivity.getLocalClassName());
            startActivity(intent);
        } else if (v.getId() == R.id.key_service_lin) {//租户客服

            String url = Constant.APP_LAPP_URL + "MallCard/contact?groupid=";
            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
            intent.putExtra("title", getResources().getString(R.string.mall_vipcard_fragment_v2_a_key_service));
            intent.putExtra("url", url);
            intent.putExtra("preActivity", mActivity.getLocalClassName());
            startActivity(intent);
        } else if( v.getId() == R.id.point_payment_password_lin) {//积分支付密码
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, MallVipPointPasswordActivity.class);
                mActivity.startActivity(intent);
            }

        } else if(v.getId() == R.id.bind_card_lin) {//绑定会员卡
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, MallVipBindCardActivity.class);
                mActivity.startActivity(intent);
            }

        } else if(v.getId() == R.id.park_pointlog_rel){//停车积分流水
            if(!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, MallVipCardPointQueryActivityV2.class);
                mActivity.startActivity(intent);
            }

        } else if(v.getId() == R.id.consume_pointlog_rel){//消费积分流水
            if(!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
                mActivity.startActivity(intent);
            }

        } else if(v.getId() == R.id.vip_update){ //升级
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                // isCanUpdate and updateMsg come from getUpgrade. When not eligible the server
                // message is shown if present, otherwise a generic text; when eligible the
                // supplement screen opens for a result, and a CARD_SUPPLY result reloads the card.
                if(!isCanUpdate) {
                    if(TextUtils.isEmpty(updateMsg)) {
                        Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_not_fulfill_update_condition), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, updateMsg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(mActivity, SupplyVipCardInfoActivity.class);
                    startActivityForResult(intent, SupplyVipCardInfoActivity.CARD_SUPPLY);
                }
            }
        } else if(v.getId() == R.id.update_vip_info_rel) { // 修改资料
            // Profile editing depends on the stored mall setting: no setting gives a long toast,
            // iuc 1 opens the edit screen chosen by login type and mid, and any other iuc leaves
            // the tap without effect. No card check is made here.
            JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
            if(jo == null) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_members_card_config_info), Toast.LENGTH_LONG).show();
            } else {
                int iuc = jo.optInt("iuc");
                if(iuc == 1) {
                    if(ReleaseConfig.isNewWxcLogin(mActivity)) {
                        if(Common.getMid(mActivity).equals("110") ||   Common.getMid(mActivity).equals("155")){
                            Intent intent = new Intent(mActivity,NewWebViewActivity.class);
                            intent.putExtra("preActivity", mActivity.getClass().getName());
                            String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                            intent.putExtra("canRefresh", false);
                            intent.putExtra("url",url);
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                            mActivity.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                        mActivity.startActivity(intent);
                    }
                }
            }

        } else if(v.getId() == R.id.vip_grow_up_value_rel) { //成长值
            if (!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, MallVipXsjGrowUpValueActivity.class);
                mActivity.startActivity(intent);
            }
        } else if(v.getId() == R.id.shop_collection_lin) { // 商铺列表
            Intent intent;
            // ConfigUtils.isNewShop picks the V3 shop list, otherwise the V2 list opens; no card
            // is needed.
            if(ConfigUtils.isNewShop()) {
                intent = new Intent(mActivity, ShopListActivityV3.class);
            } else {
                intent = new Intent(mActivity, ShopListActivityV2.class);
            }
            mActivity.startActivity(intent);
        } else if(v.getId() == R.id.customer_service_phone_lin) { // 客服电话
            // The service number comes from the stored mall config; an empty number leaves the tap
            // without effect.
            String phone = new MallConfigDB(mActivity).getMallConfig().getServiceTel();
            if(!TextUtils.isEmpty(phone)) {
                Common.callPhone(phone, mActivity);
            }
        } else if(v.getId() == R.id.vip_point_reward_ticket_rel) { //积分奖励券
            if(!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mActivity, PointRewardTicketListActivity.class);
                mActivity.startActivity(intent);
            }
        } else if(v.getId() == R.id.big_manager){
            // phoneManager is the mobile number from getCallManager's reply, which shows this
            // entry only when the number is non-empty; before that reply it is null.
            Common.callPhone(phoneManager, mActivity);

        } else if( v.getId() == R.id.exchange_xfruit){
            Intent intent = new Intent(getActivity(), FruitExchangeActivity.class);
            startActivity(intent);
        } else if(v.getId() == R.id.park_preferential){
            // Park offers open a fixed web page in the in-app browser and require a card.
            if(!hasCard) {
                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
            } else {
                String url = Constant.APP_LAPP_URL + "Custom/CYDYC/ActivityAPP";
                Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(intent);
            }
        } else if(!hasCard){
            Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_establish_or_bind_card), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(mActivity,MallVipPointsExchangeListActivityV2.class);
            mActivity.startActivity(intent);
        }
    }

    /**
     * 获取二维码数字
     */
    private void getVipCardCode() {
        // Posts an empty map to the QR URL and stores the r field when CheckCallback reports
        // success; any other result or a parse error leaves codeTwoNumber unchanged, and network
        // errors are only logged.
        Map<String,String> map=new HashMap<>();
        WebAPI.getInstance(mActivity).requestPost(Constant.VIP_CARD_QR, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(CheckCallback.checkHttpResult(mActivity,jsonObject)==1){
                        codeTwoNumber=jsonObject.optString("r");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.println("error:" + error.getMessage());
            }
        });


    }

    private String phoneManager;//大总管电话号码
    /**
     * 获取大总管
     */
    private void getCallManager() {
        // Posts an empty map and, on m equal to 1, takes the mobile field of d as phoneManager; an
        // empty number hides the big-manager entry and any other value shows it. Other results and
        // parse errors leave the entry as it was.
        Map<String,String> map=new HashMap<>();
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_BIG_MANAGER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                Common.println(res);
                try{
                    JSONObject jsonObject=new JSONObject(res);
                    if(jsonObject.optInt("m")==1){
                        jsonObject=jsonObject.optJSONObject("d");
                        String name=jsonObject.optString("name");

                        phoneManager=jsonObject.optString("mobile");
                        Common.println(phoneManager+"3333333333333333333333");
                        if(TextUtils.isEmpty(phoneManager)){
                            bigManager.setVisibility(View.GONE);
                        }else{
                            bigManager.setVisibility(View.VISIBLE);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the big-manager entry keeps its previous
                // visibility.
                if(error!=null){
                    Common.println("error: "+error.getMessage());
                }
            }
        });
    }
    private boolean hasCard = false;

    // Opens card registration. With an empty cardMessage it routes at once by login type;
    // otherwise it first shows cardMessage in a dialog and routes the same way when the user
    // confirms with type 1. applyAndBind is forwarded as an extra to the register screen, and the
    // apply button passes false.
    private void openCard(boolean applyAndBind) {
        if(TextUtils.isEmpty(cardMessage)) {
            // This branch starts the screen from the host activity, so its result is delivered to
            // the activity's onActivityResult and is not routed to this fragment by the framework.
            if(ReleaseConfig.isOldLogin(mActivity)){
                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                intent.putExtra("isRegister", true);
                mActivity.startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
            } else if(ReleaseConfig.isNewWxcLogin(mActivity)) {
                // With the new login the user's phone is used to look up existing cards first: no
                // cards opens registration, one or more open the V3 bind screen with the list as a
                // JSON string, and both results come back to this fragment.
                String phoneNumber = UserData.getUserPhone(mActivity);
                new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber,
                            new VipCardUtil.SelectVipCardListener() {
                        @Override
                        public void onSelectVipCardListener(JSONArray jsonArray) {
                            if (jsonArray == null || jsonArray.length() == 0) {
                                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                intent.putExtra("isRegister", true);
                                intent.putExtra("applyAndBind", applyAndBind);
                                startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                            } else {
                                Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
                                intent.putExtra("data", jsonArray.toString());
                                startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND);
                            }
                        }
                    });
            } else {
                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                intent.putExtra("isRegister", true);
                intent.putExtra("applyAndBind", applyAndBind);
                startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
            }
        } else {
            // Same routing as the branch above, gated on the prompt; cancel or any type other than
            // 1 does nothing.
            new LoadingDialog()
                    .alertDialogCallback(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_prompt), cardMessage,
                            getResources().getString(R.string.mall_vipcard_fragment_v2_know),
                            getResources().getString(R.string.mall_vipcard_fragment_v2_cancel),
                            new CallbackListener() {

                                @Override
                                public void callback(int type) {
                                    if (type == 1) {
                                        if(ReleaseConfig.isOldLogin(mActivity)){
                                            Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                            intent.putExtra("isRegister", true);
                                            mActivity.startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                                        } else if(ReleaseConfig.isNewWxcLogin(mActivity)) {
                                            String phoneNumber = UserData.getUserPhone(mActivity);
                                            new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber,
                                                    new VipCardUtil.SelectVipCardListener() {
                                                        @Override
                                                        public void onSelectVipCardListener(JSONArray jsonArray) {
                                                            if (jsonArray == null || jsonArray.length() == 0) {
                                                                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                                                intent.putExtra("isRegister", true);
                                                                intent.putExtra("applyAndBind", applyAndBind);
                                                                startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                                                            } else {
                                                                Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
                                                                intent.putExtra("data", jsonArray.toString());
                                                                startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND);
                                                            }
                                                        }
                                                    });
                                        } else {
                                        Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                        intent.putExtra("isRegister", true);
                                        intent.putExtra("applyAndBind", applyAndBind);
                                        startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                                        }
                                    }
                                }
                            });
        }
    }

    /**
     * 绑定会员卡
     */
    private void bindCard() {
        // When isBindCardPhoneSelectCRM is true the user profile is fetched and bind runs from its
        // reply. Otherwise the routing mirrors openCard, with isBind instead of isRegister and, in
        // the default branch, the cid from the last card reply.
        VipCardSettingV3 setting= new VipCardSettingV3(mActivity);
        if(setting.isBindCardPhoneSelectCRM()) {
            getUserInfo();
        } else {
            if (TextUtils.isEmpty(cardMessage)) {
                if(ReleaseConfig.isOldLogin(mActivity)) {
                    Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                    intent.putExtra("isBind", true);
                    mActivity.startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
                } else if(ReleaseConfig.isNewWxcLogin(mActivity)) {
                    String phoneNumber = UserData.getUserPhone(mActivity);
                    new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber,
                            new VipCardUtil.SelectVipCardListener() {
                                @Override
                                public void onSelectVipCardListener(JSONArray jsonArray) {
                                    if (jsonArray == null || jsonArray.length() == 0) {
                                        Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                        intent.putExtra("isRegister", true);
                                        startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                                    } else {
                                        Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
                                        intent.putExtra("data", jsonArray.toString());
                                        startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND);
                                    }
                                }
                            });
                } else {
                    Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                    intent.putExtra("isBind", true);
                    // cid is the card id from the last getMyVipCard reply that contained a card,
                    // and is empty before that.
                    intent.putExtra("cid", cid);
                    startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
                }
            } else {
                new LoadingDialog()
                        .alertDialogCallback(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_prompt), cardMessage,
                                getResources().getString(R.string.mall_vipcard_fragment_v2_know),
                                getResources().getString(R.string.mall_vipcard_fragment_v2_cancel),
                                new CallbackListener() {

                                    @Override
                                    public void callback(int type) {
                                        if (type == 1) {
                                            if(ReleaseConfig.isOldLogin(mActivity)) {
                                                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                                intent.putExtra("isBind", true);
                                                // This prompt branch starts the screen from the host
                                                // activity with a literal request code, so its
                                                // result is delivered to the activity rather than to
                                                // this fragment.
                                                mActivity.startActivityForResult(intent, 1811);
                                            } else if(ReleaseConfig.isNewWxcLogin(mActivity)) {
                                                String phoneNumber = UserData.getUserPhone(mActivity);
                                                    new VipCardUtil(mActivity).getUserVipCardInfoByPhone(phoneNumber,
                                                            new VipCardUtil.SelectVipCardListener() {
                                                                @Override
                                                                public void onSelectVipCardListener(JSONArray jsonArray) {
                                                                    if (jsonArray == null || jsonArray.length() == 0) {
                                                                        Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                                                        intent.putExtra("isRegister", true);
                                                                        startActivityForResult(intent, MallVipRegisterFragmentV5.REGISTER_CARD);
                                                                    } else {
                                                                        Intent intent = new Intent(mActivity, MallVipBindActivityV3.class);
                                                                        intent.putExtra("data", jsonArray.toString());
                                                                        startActivityForResult(intent, MallVipBindActivityV3.CARD_BIND);
                                                                    }
                                                                }
                                                            });
                                            } else {
                                                Intent intent = new Intent(mActivity, MallVipRegisterOrBindActivity.class);
                                                intent.putExtra("isBind", true);
                                                intent.putExtra("cid", cid);
                                                startActivityForResult(intent, MallVipBindFragmentV4.CARD_BIND);
                                            }
                                        }
                                    }
                                });
            }
        }
    }
    private String cid = "";
    private LoadingDialog userInfoDialog;
    // Shows a cancellable progress dialog, then fetches cached user info; on success it saves
    // name, phone and gender to UserData before calling bind, which reads the phone back, so that
    // order must stay. Cancelling only closes the dialog; the handler does not cancel the request.
    private void getUserInfo() {
        userInfoDialog = new LoadingDialog();
        userInfoDialog.progressDialogShowIsCancelable(mActivity,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        userInfoDialog.progressDialogClose();
                    }
                });

        Map<String, String> map = new HashMap<String, String>();

        WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_CACHE, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        userInfoDialog.progressDialogClose();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (CheckCallback.checkHttpResult(mActivity,
                                    jsonObject) == 1) {
                                UserData.setUserName(mActivity, jsonObject
                                        .optString("n"));
                                UserData.setUserPhone(mActivity, jsonObject
                                        .optString("mb"));
                                UserData.setUserSex(mActivity, jsonObject
                                        .optString("g"));
                                VipCardSettingV3 setting= new VipCardSettingV3(mActivity);
                                // The setting is checked again in the reply, so bind runs only if
                                // it is still on when the profile arrives.
                                if(setting.isBindCardPhoneSelectCRM()) {
                                    bind();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error just closes the dialog; no bind is attempted and the
                        // stored user data is unchanged.
                        userInfoDialog.progressDialogClose();
                    }
                });
    }
    // Sends the stored phone as the Mobile field of a JSON string in the mcSetting parameter.
    // Cancelling the dialog also cancels requests tagged with BIND_VIP_CARD_V3, the same constant
    // used as the URL. On success the card is reloaded and, when the mall setting has iuc 1, the
    // profile edit screen opens.
    private void bind(){
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Mobile", UserData.getUserPhone(mActivity));
            map.put("mcSetting", jsonObject.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        bindDialog = new LoadingDialog();
        bindDialog.progressDialogShowIsCancelable(
                mActivity,
                getResources().getString(R.string.mall_vipcard_fragment_v2_binding),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        bindDialog.progressDialogClose();
                        WebAPI.getInstance(mActivity).cancelAllByTag(Constant.BIND_VIP_CARD_V3);
                    }
                });
        WebAPI.getInstance(mActivity).requestPost(Constant.BIND_VIP_CARD_V3, map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        bindDialog.progressDialogClose();

                        Common.println(response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The listener form of checkHttpResult delivers m through the
                            // callback; only m equal to 1 continues.
                            CheckCallback.checkHttpResult(mActivity, jObj, new CheckCallback.IHttpResultListener() {
                                @Override
                                public void onHttpResultListener(int m) {
                                    if (m == 1) {
                                        getMyVipCard();

                                        // The profile check runs right after the reload request is
                                        // sent, without waiting for the card reply.
                                        JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
                                        if(jo == null) {
                                            Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_members_card_config_info), Toast.LENGTH_LONG).show();
                                        } else {
                                            int iuc = jo.optInt("iuc");
                                            if(iuc == 1) {
                                                if(ReleaseConfig.isNewWxcLogin(mActivity)) {
                                                    if(Common.getMid(mActivity).equals("110") ||   Common.getMid(mActivity).equals("155")){
                                                        Intent intent = new Intent(mActivity,NewWebViewActivity.class);
                                                        intent.putExtra("preActivity", mActivity.getClass().getName());
                                                        String url = Constant.APP_LAPP_URL + "custom/qdwxc/InfoMaintain";
                                                        intent.putExtra("canRefresh", false);
                                                        intent.putExtra("url",url);
                                                        mActivity.startActivity(intent);
                                                    } else {
                                                        Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV4.class);
                                                        intent.putExtra("isFromMallVip", true);
                                                        mActivity.startActivity(intent);
                                                    }
                                                } else {
                                                    Intent intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
                                                    mActivity.startActivity(intent);

                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            bindDialog.progressDialogClose();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error closes the dialog; the card is not reloaded and no
                        // screen opens.
                        bindDialog.progressDialogClose();
                    }
                });
    }

    // Prompt text from the card reply's mcn field; when non-empty, openCard and bindCard show it
    // in a dialog before continuing.
    private String cardMessage = "";
    // 会员卡号，显示于 mall_vipcard_id
    private String cardNumber = "";
    // Card background image URL, first from cardJson's imgUrl and later from the card replies'
    // bgi; mkt comes only from cardJson and is passed to the point-log screen for group 1.
    private String cardImgUrl = "";
    private String mkt = "";

    // Posts an empty map to the upgrade URL. On success it shows the upgrade button and reads
    // d.ug: 0 means not eligible, so the server msg is kept and the button turns gray; any other
    // value marks it eligible. Errors are ignored, leaving isCanUpdate false.
    private void getUpgrade() {
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_UPGRADE, map,
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
                            if (m == 1) {
                                int ug = jsonObject.optJSONObject("d").optInt("ug");
                                vipUpdate.setVisibility(View.VISIBLE);
                                if(ug == 0) { // 不满足升级条件
                                    isCanUpdate = false;
                                    updateMsg = jsonObject.optJSONObject("d").optString("msg");
                                    vipUpdate.setBackgroundResource(R.drawable.gray_radius_2);
                                } else { // 满足升级条件
                                    isCanUpdate = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                });
    }



    boolean isCanUpdate = false;
    private String updateMsg = "";
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ScrollView mScrollView;
    // True means the next refresh shows a modal loading dialog; pull-to-refresh clears it, and
    // every reply or error that ends a pull sets it back to true.
    private boolean isShowRefreshDialog = true;
    // Picks the refresh URL by gridId, sends mid when it is not -1, and on success toasts and
    // redraws the card number and background; with no image URL the background comes from the fc
    // color value instead.
    private void refreshVIPCard() {
        if (isShowRefreshDialog) {
            dialog = new LoadingDialog();
            dialog.progressDialogShow(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_refreshing));
        }

        String url;
        // Group 1 uses WFJ_VIPCARD_REFRESH; any other group id, including the default 0, uses
        // REFRESH_VIP_CARD_V2.
        if(gridId == 1) {
            url = Constant.WFJ_VIPCARD_REFRESH;
        } else {
            url = Constant.REFRESH_VIP_CARD_V2;
        }

        Map<String, String> map = new HashMap<String, String>();
        if (mid != -1) {
            map.put("mid", "" + mid);
        }
        Common.uploadBehavior(mActivity, UserActionEnum.MallCardRefresh, getClass().toString().replace("class ", ""));
        new WebAPI(mActivity).requestPost(url,
                map, new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog or pull animation is ended before parsing, so a malformed
                            // reply cannot leave it spinning.
                            if (isShowRefreshDialog){
                                dialog.progressDialogClose();
                            } else {
                                pullToRefreshScrollView.onRefreshComplete();
                                isShowRefreshDialog = true;
                            }
                            // getInt throws when m is missing, which the catch turns into a stack
                            // trace; any value other than 1 shows the server message through
                            // CheckCallback.Toast.
                            JSONObject jsonObject = new JSONObject(response);
                            final boolean success = jsonObject.getInt("m") == 1 ? true
                                    : false;
                            if (success) {
                                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_score_refresh_success), Toast.LENGTH_LONG).show();

                                // Mall 57 shows "NO:" plus the number in the alternate field;
                                // others show grade then number, for example g Gold and cn 8001
                                // give "Gold NO:8001". getString throws when a key is missing,
                                // ending the handler after the success toast.
                                if (Common.checkMall(mActivity) == 57) {
                                    fbtxtCardNo.setVisibility(View.VISIBLE);
                                    txtCardNo.setVisibility(View.INVISIBLE);
                                    fbtxtCardNo.setText("NO:" + jsonObject.getString("cn"));
                                } else {
                                    fbtxtCardNo.setVisibility(View.GONE);
                                    txtCardNo.setVisibility(View.VISIBLE);
                                    txtCardNo.setText(jsonObject.getString("g") + " NO:" + jsonObject.getString("cn"));
                                }

                                // The card number and image are taken from this reply only when
                                // getMallStyle found no cardJson and wfjs is still -1.
                                if(wfjs == -1){
                                    cardNumber = jsonObject.getString("cn");
                                    cardImgUrl = jsonObject.getString("bgi");
                                }
                                if(!TextUtils.isEmpty(cardImgUrl)) {
                                    downCardBGImage(cardImgUrl);
                                } else {
                                    Common.setSelectedVipCardBg(jsonObject.getString("fc"), vCardBg);
                                }


                            } else {
                                CheckCallback.Toast(mActivity, jsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (isShowRefreshDialog){
                            dialog.progressDialogClose();
                        } else {
                            pullToRefreshScrollView.onRefreshComplete();
                            isShowRefreshDialog = true;
                        }
                    }
                });
    }

    // Reloads points and card data. Unlike getMyVipCard, it also toasts on success and closes the
    // dialog or spinner once any reply or network error arrives.
    private void refresh() {

        if (isShowRefreshDialog) {
            dialog = new LoadingDialog();
            dialog.progressDialogShow(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_refreshing));
        }

        Common.uploadBehavior(mActivity, UserActionEnum.MallCardRefresh, getClass().toString().replace("class ", ""));
        // The score has its own request and updates textScore independently of the card reply
        // below.
        getSumPoints();

        // Same URL and mid as getMyVipCard, with an empty parameter map; mid is passed as is, -1
        // included.
        WebAPI.getInstance(mActivity).requestPost(mid,
                Constant.GET_MALLVIPCARD, new HashMap<String, String>(), new Listener<String>() {

                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onResponse(String response) {
                        Common.println("=========== MallVipCardFragment2 getMyVipCard: " + response);
                        try {
                            // Header action depends on login type: the old login asks MallConfigDB
                            // whether the card may be modified, other logins need iuc 1 in the
                            // stored mall setting. When allowed, wfjs -1 shows an edit label and
                            // any other value the red bind-new-card style.
                            if(ReleaseConfig.isOldLogin(mActivity)) {
                                if (new MallConfigDB(mActivity).getMallConfig().isModifyVipCard()) {
                                    if (wfjs == -1) {
                                        header.setRightText(getResources().getString(R.string.mall_vipcard_fragment_v2_edit));
                                    } else {
                                        header.setRightText(getResources().getString(R.string.mall_vipcard_fragment_v2_binding_new_card));
                                        if (isAdded()) {
                                            if(Common.checkMall(mActivity)!=185){
                                                header.setRightTextColor(R.color.red_text);
                                            }
                                            header.setLeftDrawable(getResources().getDrawable(R.drawable.ic_left_red));
                                        }
                                    }
                                }
                            } else {
                                JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
                                if(jo != null) {
                                    int iuc = jo.optInt("iuc");
                                    if(iuc == 1) {
                                        if (wfjs == -1) {
                                            header.setRightText(getResources().getString(R.string.mall_vipcard_fragment_v2_edit));
                                        } else {
                                            header.setRightText(getResources().getString(R.string.mall_vipcard_fragment_v2_binding_new_card));
                                            if (isAdded()) {
                                                if(Common.checkMall(mActivity)!=185){
                                                    header.setRightTextColor(R.color.red_text);
                                                }
                                                header.setLeftDrawable(getResources().getDrawable(R.drawable.ic_left_red));
                                            }
                                        }
                                    }
                                }
                            }

                            // The spinner closes after the header update but before parsing, so
                            // malformed JSON still ends it.
                            if(isShowRefreshDialog) {
                                dialog.progressDialogClose();
                            } else {
                                pullToRefreshScrollView.onRefreshComplete();
                                isShowRefreshDialog = true;
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
                            if (m == 1) {

                                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_refresh_success),
                                        Toast.LENGTH_LONG).show();
                                // From d: mcn becomes cardMessage, oc 1 shows the apply button, bc
                                // 1 shows the bind button, and mc holds the card. This path leaves
                                // obc, qrCardType and cid as the last getMyVipCard reply set them.
                                jsonObject = jsonObject.optJSONObject("d");
                                cardMessage = jsonObject.optString("mcn");
                                txtApply.setVisibility(jsonObject.optInt("oc") == 1 ? View.VISIBLE
                                        : View.GONE);
                                if (jsonObject.optInt("bc") == 1){
                                    // Mid 44 restyles the bind button with fixed text, white text
                                    // and a rainbow background, hiding its icon; isAdded guards
                                    // the resource lookups.
                                    if(Common.getMid(mActivity).equals("44")) {
                                        TextView bindText = (TextView) view.findViewById(R.id.bind_text);
                                        bindText.setText(getResources().getString(R.string.mall_vipcard_fragment_v2_bind_member_card));
                                        if(isAdded()) {
                                            bindText.setTextColor(mActivity.getResources().getColor(R.color.text_ffffff));
                                            ImageView bindImage = (ImageView) view.findViewById(R.id.bind_image);
                                            bindImage.setVisibility(View.GONE);
                                            txtBind.setBackground(mActivity.getResources().getDrawable(R.drawable.vip_card_rainbow_bg));
                                        }

                                    }
                                    bindView.setVisibility(View.VISIBLE);
                                    txtBind.setVisibility(View.VISIBLE);
                                } else {
                                    bindView.setVisibility(View.GONE);
                                    txtBind.setVisibility(View.GONE);
                                }

                                jsonObject = jsonObject.optJSONObject("mc");
                                // An empty mc object means the user has no card here; anything
                                // else is treated as a card.
                                if (!jsonObject.toString().equals("{}")) {

                                    showCardQR.setVisibility(View.VISIBLE);
                                    hasCard = true;
                                    txtNoCard.setVisibility(View.GONE);
                                    newCardLin.setVisibility(View.GONE);
                                    txtNoCard.setVisibility(View.GONE);
                                    // For mall 15 the card number and image URL from cardJson or
                                    // an earlier reply are kept instead of this reply's cn and
                                    // bgi.
                                    if (!(Common.checkMall(mActivity) == 15)) {
                                        cardNumber = jsonObject.optString("cn");
                                        cardImgUrl = jsonObject.getString("bgi");
                                        if(!TextUtils.isEmpty(jsonObject.getString("bgc"))) {
                                            Common.setSelectedVipCardBg(jsonObject.getString("bgc"), vCardBg);
                                        }
                                    }

                                    Common.println("================= 卡等级：" + jsonObject.optString("g"));
                                    if(Common.checkMall(mActivity) == 57){
                                        txtCardNo.setVisibility(View.INVISIBLE);
                                        fbtxtCardNo.setVisibility(View.VISIBLE);

                                    }else{
                                        txtCardNo.setVisibility(View.VISIBLE);
                                        fbtxtCardNo.setVisibility(View.GONE);
                                    }
                                    // optString returns the text null for a JSON null, so both
                                    // that and an empty number show the label without a number,
                                    // for example "Gold NO:".
                                    if (TextUtils.isEmpty(cardNumber)
                                            || cardNumber.equals("null")
                                            || cardNumber == null) {
                                        txtCardNo.setText(jsonObject
                                                .optString("g") + " NO:");
                                        fbtxtCardNo.setText("NO:");
                                    } else {
                                        txtCardNo.setText(jsonObject
                                                .optString("g") + " NO:" + cardNumber);
                                        fbtxtCardNo.setText("NO:" + cardNumber);
                                    }
                                    downCardBGImage(cardImgUrl);
                                    // optDouble gives NaN for a missing key; setVipGrowUpProgress
                                    // uses the values only when wfjs is 1.
                                    gp = jsonObject.optDouble("gp");
                                    ng = jsonObject.optDouble("ng");
                                    setVipGrowUpProgress(gp, ng);

                                } else {
                                    // No card: the refresh and QR entries are hidden, the no-card
                                    // text is shown and the number field is hidden.
                                    txtRefresh.setVisibility(View.GONE);
                                    showCardQR.setVisibility(View.GONE);
                                    txtNoCard.setVisibility(
                                            View.VISIBLE);

                                    // In both cases the new-card block is shown; obc 1 hides the
                                    // card face, any other value keeps it visible beside the
                                    // register and bind options. Here obc is the value from the
                                    // last getMyVipCard reply.
                                    if(obc == 1) { // 不允许开卡
                                        newCardLin.setVisibility(View.VISIBLE);
                                        cardLin.setVisibility(View.GONE);
                                    } else {
                                        //当CRM'开卡'开关打开，注册和绑定同时显示, 默认不展示
                                        newCardLin.setVisibility(View.VISIBLE);
                                        cardLin.setVisibility(View.VISIBLE);
                                    }

                                    txtNoCard.setVisibility(View.VISIBLE);
                                    txtCardNo.setVisibility(View.INVISIBLE);
                                    fbtxtCardNo.setVisibility(View.GONE);
                                }
                            } else {
                                // On a failed result the server message goes to the loading view
                                // and the page shows the no-member-card text with the number
                                // hidden.
                                mLoadingView.setMessage(CheckCallback.getMessage(mActivity, jsonObject));
                                newCardLin.setVisibility(View.GONE);
                                txtNoCard
                                        .setText(getResources().getString(R.string.mall_vipcard_fragment_v2_not_member_card));
                                txtCardNo.setVisibility(View.INVISIBLE);
                                fbtxtCardNo.setVisibility(View.GONE);
                                txtNoCard.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (isShowRefreshDialog)
                            dialog.progressDialogClose();
                        else {
                            pullToRefreshScrollView.onRefreshComplete();
                            isShowRefreshDialog = true;
                        }
                    }
                });
    }

    // Written only by getMyVipCard from d.obc; refresh reads it in its no-card branch without
    // updating it.
    private int obc = -1; // 默认值-1：未设置， 1：不允许开卡


    // Loads the card and is also called after bind, unbind, the loading view's retry and returning
    // screens. It shows the loading view, posts the card request for mid, and applies the same
    // header, button and card updates as refresh, plus obc, qrCardType, cid and the mid 48
    // barcode; unlike refresh it shows no toast and does not request points.
    public void getMyVipCard() {

        mLoadingView.setShowLoading(true);

        WebAPI.getInstance(mActivity).requestPost(mid, Constant.GET_MALLVIPCARD,
                new HashMap<String, String >(), new Listener<String>() {

                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onResponse(String response) {
                        Common.println("=========== MallVipCardFragment2 getMyVipCard: " + response);
                        try {
                            // Same header rules as refresh, but the labels are set by resource id
                            // rather than by looked-up string.
                            if(ReleaseConfig.isOldLogin(mActivity)) {
                                if (new MallConfigDB(mActivity).getMallConfig().isModifyVipCard()) {
                                    if (wfjs == -1) {
                                        header.setRightText(R.string.mall_vipcard_fragment_v2_edit);
                                    } else {
                                        header.setRightText(R.string.mall_vipcard_fragment_v2_binding_new_card);
                                        if (isAdded()) {
                                            if(Common.checkMall(mActivity)!=185){
                                                header.setRightTextColor(R.color.red_text);
                                            }
                                            header.setLeftDrawable(getResources().getDrawable(R.drawable.ic_left_red));
                                        }
                                    }
                                }
                            } else {
                                JSONObject jo = new MallSettingDB(mActivity).getMallSetting();
                                if(jo != null) {
                                    int iuc = jo.optInt("iuc");
                                    if(iuc == 1) {
                                        if (wfjs == -1) {
                                            header.setRightText(R.string.mall_vipcard_fragment_v2_edit);
                                        } else {
                                            header.setRightText(R.string.mall_vipcard_fragment_v2_binding_new_card);
                                            if (isAdded()) {
                                                if(Common.checkMall(mActivity)!=185){
                                                    header.setRightTextColor(R.color.red_text);
                                                }
                                                header.setLeftDrawable(getResources().getDrawable(R.drawable.ic_left_red));
                                            }
                                        }
                                    }
                                }
                            }

                            // The loading view is hidden before parsing, so malformed JSON still
                            // clears it.
                            mLoadingView.setVisibility(View.GONE);

                            JSONObject jsonObject = new JSONObject(response);
                            int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
                            if (m == 1) {
                                jsonObject = jsonObject.optJSONObject("d");
                                cardMessage = jsonObject.optString("mcn");
                                // obc is read on every successful reply and drives the no-card
                                // layout below.
                                obc = jsonObject.optInt("obc");

                                if(jsonObject.optInt("oc") == 1){
                                    txtApply.setVisibility(View.VISIBLE);
                                } else{
                                    txtApply.setVisibility(View.GONE);
                                }

                                if (jsonObject.optInt("bc") == 1){
                                    if(Common.getMid(mActivity).equals("44")) {
                                        TextView bindText = (TextView) view.findViewById(R.id.bind_text);
                                        bindText.setText(R.string.mall_vipcard_fragment_v2_bind_member_card);
                                        if(isAdded()) {
                                            bindText.setTextColor(mActivity.getResources().getColor(R.color.text_ffffff));
                                            ImageView bindImage = (ImageView) view.findViewById(R.id.bind_image);
                                            bindImage.setVisibility(View.GONE);
                                            txtBind.setBackground(mActivity.getResources().getDrawable(R.drawable.vip_card_rainbow_bg));
                                        }

                                    }
                                    bindView.setVisibility(View.VISIBLE);
                                    txtBind.setVisibility(View.VISIBLE);
                                } else {
                                    bindView.setVisibility(View.GONE);
                                    txtBind.setVisibility(View.GONE);
                                }

                                jsonObject = jsonObject.optJSONObject("mc");
                                if (!jsonObject.toString().equals("{}")) {
                                   // The grade is stored for the QR popup before the card face is
                                   // filled.
                                   qrCardType=jsonObject.optString("g");
                                    showCardQR.setVisibility(View.VISIBLE);
                                    hasCard = true;
                                    txtNoCard.setVisibility(View.GONE);
                                    newCardLin.setVisibility(View.GONE);
                                    txtNoCard.setVisibility(View.GONE);
                                    if(Common.checkMall(mActivity) == 57){
                                        txtCardNo.setVisibility(View.INVISIBLE);
                                        fbtxtCardNo.setVisibility(View.VISIBLE);
                                    }else{
                                        txtCardNo.setVisibility(View.VISIBLE);
                                        fbtxtCardNo.setVisibility(View.GONE);
                                    }
                                    // Mall 15 keeps the number and image URL from cardJson or an
                                    // earlier reply, as in refresh.
                                    if (Common.checkMall(mActivity) != 15) {
                                        cardNumber = jsonObject.optString("cn");
                                        cardImgUrl = jsonObject.getString("bgi");
                                        if(!TextUtils.isEmpty(jsonObject.getString("bgc"))) {
                                            Common.setSelectedVipCardBg(jsonObject.getString("bgc"), vCardBg);
                                        }
                                    }

                                    Common.println("================= 卡等级：" + jsonObject.optString("g"));
                                    if(TextUtils.isEmpty(cardNumber)
                                            || cardNumber.equals("null")
                                            || cardNumber == null){
                                        txtCardNo.setText(jsonObject
                                                .optString("g") + " NO:");
                                        fbtxtCardNo.setText("NO:");
                                    }else{
                                        txtCardNo.setText(jsonObject
                                                .optString("g") + " NO:" + cardNumber);
                                        fbtxtCardNo.setText("NO:" + cardNumber);
                                    }


                                    downCardBGImage(cardImgUrl);
                                    // cid is kept for bindCard's default route, which sends it to
                                    // the bind screen.
                                    cid = jsonObject.optString("cid");
                                    gp = jsonObject.optDouble("gp");
                                    ng = jsonObject.optDouble("ng");
                                    setVipGrowUpProgress(gp, ng);
                                    if(Common.getMid(mActivity).equals("48")){
                                        codeImg.setVisibility(View.VISIBLE);
                                        // Mid 48 also draws a barcode of the card number, two
                                        // thirds of the screen wide and one seventh of it high,
                                        // for example 720 by 154 pixels on a 1080-pixel screen.
                                        codeImg.setImageBitmap(new QRCode().creatBarcode(mActivity, jsonObject.optString("cn"), Common.getWidth(mActivity) * 2 / 3, Common.getWidth(mActivity) / 7, false));
                                    }
                                } else {
                                    // The no-card layout matches refresh's: refresh and QR entries
                                    // hidden, no-card text shown, and the new-card block shown
                                    // with the card face depending on obc.
                                    txtRefresh.setVisibility(View.GONE);
                                    showCardQR.setVisibility(View.GONE);
                                    txtNoCard.setVisibility(
                                            View.VISIBLE);

                                    if(obc == 1) { // 不允许开卡
                                        newCardLin.setVisibility(View.VISIBLE);
                                        cardLin.setVisibility(View.GONE);
                                    } else {
                                        //当CRM'开卡'开关打开，注册和绑定同时显示, 默认不展示
                                        newCardLin.setVisibility(View.VISIBLE);
                                        cardLin.setVisibility(View.VISIBLE);
                                    }

                                    txtNoCard.setVisibility(View.VISIBLE);
                                    txtCardNo.setVisibility(View.INVISIBLE);
                                    fbtxtCardNo.setVisibility(View.GONE);
                                }
                            } else {
                                mLoadingView.setMessage(CheckCallback.getMessage(mActivity, jsonObject));
                                newCardLin.setVisibility(View.GONE);
                                txtNoCard
                                        .setText(getResources().getString(R.string.mall_vipcard_fragment_v2_not_member_card));
                                txtCardNo.setVisibility(View.INVISIBLE);
                                fbtxtCardNo.setVisibility(View.GONE);
                                txtNoCard.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Only the loading indicator is turned off on a network error; the retry
                        // is the load-fail click listener wired in setupViews.
                        mLoadingView.setShowLoading(false);
                    }
                });
    }

    /**
     * 设置会员成长值进度条
     * @param part 当前成长值
     * @param total 会员升级条件成长值
     */
    protected void setVipGrowUpProgress(double part, double total) {
        // Only wfjs 1 shows growth progress. The filled width is gp divided by ng times the
        // container's current width: for gp 300, ng 1000 and a 600-pixel bar the fill is 180
        // pixels, and the middle text reads 700.0 because the difference is a double. A container
        // not yet laid out has width 0 and gives no fill.
        if(wfjs == 1) {
            int progress = (int)((part / total) * (wfjVipGrowUpProgressLin.getWidth()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(progress, LinearLayout.LayoutParams.MATCH_PARENT);
            wfjVipGrowUpProgressItem.setLayoutParams(params);

            String[] textStrs = {getResources().getString(R.string.mall_vipcard_fragment_v2_need), (total - part) + "", getResources().getString(R.string.mall_vipcard_fragment_v2_growth_values_upgraded)};
            // The three arrays line up by index with textStrs: the middle segment, the remaining
            // value, uses red_text and the two phrases around it use text_333333, all at size_14.
            int[] textSizes = { R.dimen.size_14, R.dimen.size_14, R.dimen.size_14};
            int[] textColors = {R.color.text_333333, R.color.red_text, R.color.text_333333};

            wfjVipGrowUpRichText.setText(textStrs, textSizes, textColors);
            Common.println("会员成长值gp-->" + part + ", 升级条件ng-->" + total);
            Common.println("progress-->" + progress + ", total-->" + wfjVipGrowUpProgressLin.getWidth());
        }

    }

    /**
     * 获取总积分
     */
    private void getSumPoints() {

        // Builds the point query: mid 100 adds type 31 and mall 185 adds isbonus 1. Called from
        // onResume, refresh and when config item 5 shows the point-log entry.
        Map<String, String> map = new HashMap<String, String>();

        if(Common.getMid(mActivity).equals("100")) {
            map.put("type", "31");
        }

        if(Common.checkMall(mActivity) == 185) {
            map.put("isbonus", "1");
        }

        WebAPI.getInstance(mActivity).requestPost(Constant.GET_VIP_CARD_BONUS, map, new Listener<String>() {

            @Override
            public void onResponse(String res) {
                Common.println(res);
                try {
                    JSONObject json = new JSONObject(res);
                    if(json.optInt("m") == 1) {
                        json = json.optJSONObject("d");
                        // A missing or empty p leaves the score as it was. Otherwise the value is
                        // truncated to an int, for example 123.9 becomes 123 and -0.5 becomes 0;
                        // then mall 15 hides the score, zero or more shows it through
                        // Common.decimalPlace, and a negative result hides it.
                        if (!TextUtils.isEmpty(json.optString("p"))) {
                            double scored = json.optDouble("p");
                            int score = (int)scored;
                            if(Common.checkMall(mActivity) == 15){
                                textScore.setVisibility(View.GONE);
                            }else if (score >= 0) {
                                Common.println("================ score: " + score);
                                textScore.setVisibility(View.VISIBLE);
                                textScore.setText(Common.decimalPlace(score + ""));
                            } else {
                                textScore.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the score keeps its previous text and
                // visibility.
                if (error != null) {
                    Common.println("error: " + error.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only move events update the arrows. The left arrow hides at scroll position 0, and the
        // right arrow hides when the visible right edge equals the content width exactly; for 1130
        // pixels of content in a 1000-pixel view that happens at scrollX 130.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = view.getScrollX();  //获取当前scrollview最左是坐标
                int width = view.getWidth();  //获取当前scrollview宽度
                int scrollViewMeasuredWidth = medalScroll.getChildAt(0).getMeasuredWidth();  //获取内容宽度
                if(scrollX == 0) {
                    leftArrow.setVisibility(View.INVISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }

                if((scrollX + width) == scrollViewMeasuredWidth) {
                    rightArrow.setVisibility(View.INVISIBLE);
                } else {
                    rightArrow.setVisibility(View.VISIBLE);
                }
                break;
        }

        // Returning false lets the scroll view handle the same event, so scrolling still works.
        return false;
    }

    // Asks the user to confirm first (see onClick), then unbinds and reloads the card. The request
    // goes for mall mid when it was given (not -1), else for the current mall.
    private void unBind() {// 解除绑定
        dialog = new LoadingDialog();
        dialog.progressDialogShow(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_unbinding));
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

        if (mid != -1) {
            list.add(new BasicNameValuePair("mid", "" + mid));
        }
        // The unbind action is logged before the request is sent, so it is recorded even if the
        // request fails.
        Common.uploadBehavior(mActivity, UserActionEnum.MallCardUnBindCardAdd, getClass().toString().replace("class ", ""));
        WebAPI.getInstance(mActivity).requestPost(mid, Constant.UN_BIND_MALL_CARD,
                new HashMap<String, String >(), new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog closes before parsing, so a malformed reply does not
                            // leave it open.
                            dialog.progressDialogClose();
                            JSONObject jsonObject = new JSONObject(response);
                            int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
                            // On success the card face returns to the corners_bg background, the
                            // unbind and refresh entries are hidden, and getMyVipCard redraws the
                            // page from the server; other results leave the page unchanged.
                            if (m == 1) {
                                vCardBg.setBackgroundResource(R.drawable.corners_bg);
                                txtUnBind.setVisibility(View.GONE);
                                txtRefresh.setVisibility(View.GONE);
                                getMyVipCard();
                                Toast.makeText(mActivity, getResources().getString(R.string.mall_vipcard_fragment_v2_unbind_success),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A network error only closes the dialog; the card stays as displayed.
                        dialog.progressDialogClose();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("requestCode:" + requestCode + ":resultCode:"
                + resultCode);

        // Dispatch is by result code, not request code, so any returning screen that sets one of
        // these codes triggers the matching action. A scan result passes its str extra to
        // MultiQRUtil for checking; the four other codes reload the card.
        if(resultCode == CaptureMergeActivity.QR) { // 扫码积分结果
            String str=data.getStringExtra("str");
            MultiQRUtil mqu=new MultiQRUtil(mActivity);
            mqu.checkQR(str,null,null);
        } else if(resultCode == MallVipCardChangeActivity.VIP_CARD_CHANGE) {
            getMyVipCard();
        } else if(resultCode == SupplyVipCardInfoActivity.CARD_SUPPLY) {
            getMyVipCard();
        } else if(resultCode == MallVipBindActivityV3.CARD_BIND) {
            getMyVipCard();
        } else if(resultCode == MallVipRegisterFragmentV5.REGISTER_CARD) {
            getMyVipCard();
        }

    }

    // Points reload on every resume, so coming back from an exchange or log screen shows the
    // current score; the card itself is not reloaded here.
    @Override
    public void onResume() {
        super.onResume();

        getSumPoints();
    }
}
