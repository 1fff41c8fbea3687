/*
 * Shows one shop's details. onCreate reads the shop id from the intent, builds a presenter bound
 * to that id, looks up the views, then asks the presenter for base info and card/promotion data
 * and attaches the comment fragment. The presenter answers through the ShopDeatilView callbacks:
 * updateBaseInfo, showNewProducts, showCardAndPromotions, likeShop and favShop. updateBaseInfo
 * fills fields such as the shop name, share links, floor id and name, and the like and favourite
 * state. Click handlers and the map launch read those fields later. The like and favourite flags
 * are flipped here only when the presenter calls likeShop() or favShop().
 */
package com.garravio.brinotra.shop.v3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.comment.PostCommentActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.entity.CardAndPromotionApiEntity;
import com.garravio.brinotra.entity.DisclistEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;
import com.garravio.brinotra.entity.ShopDeatilEntity;
import com.garravio.brinotra.food.FoodMenuActivityV2;
import com.garravio.brinotra.food.FoodScheduledActivity;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.search.ShopListSearchActivityV2;
import com.garravio.brinotra.shop.v3.adapter.NewProductPhotoAdapter;
import com.garravio.brinotra.shop.v3.presenter.ShopDeatilPresenter;
import com.garravio.brinotra.shop.v3.views.ShopDeatilView;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ListUtils;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.HeaderShop;
import com.garravio.brinotra.widget.v2.FlowLayout;
import com.garravio.brinotra.widget.v2.McImageView;
import com.garravio.brinotra.widget.v2.McTextView;
import com.garravio.brinotra.widget.v2.ObservableScrollView;
import com.garravio.brinotra.widget.v2.ObservableScrollViewCallbacks;
import com.garravio.brinotra.widget.v2.ScrollState;
import com.garravio.brinotra.widget.v2.TagAdapter;
import com.garravio.brinotra.widget.v2.TagFlowLayout;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 店铺详情。
 */
public class ShopDetailsActivity extends SNSFragmentActivity implements View.OnClickListener,
        ShopDeatilView {

	/**
	 * Intent extra key for the shop id; onCreate reads it with a default of 0 when the extra is
	 * absent.
	 */
	public static final String INTENT_SHOP_ID_KEY = "shopId";
	/**
	 * Extra key for the shop type, which luachShopActivity writes into the intent next to the id.
	 */
	private static final String INTENT_SHOP_TYPE_KEY = "shoptype";
	public static final int SHOP_DETAILS = 5;
	public static int RESET_FOLLOW = 100;

	/**
	 * 评论子页面
	 * **/
	private CommentFragment commentFragment;
	/**
	 * Sized in initView: the width is the screen width and the height is width × 0.752. The height
	 * is also the scroll offset at which the header appears.
	 */
	private int imgBgWidth;
	private int imgBgHeight;

	private HeaderShop header;
	private LoadingView loadingpage;
	private ObservableScrollView observableScrollView;
	private TagFlowLayout tags;
	private McTextView shopdetails_name_v2;
	private McImageView shopdetails_shopicon_v2;

	/**
	 * 店铺背景
	 */
	private NetworkImageView shopImgBg;
	/**
	 * tns
	 */
	private TextView mTextviewTns;

	private LinearLayout shopdetails_telephone_v2_lin;
	private McTextView mTextViewTelephone;
	private McTextView mTextViewAddress;

	//卡券和促销列表
	private LinearLayout shopdetails_discountlist_v2;
	private ViewPager mViewpagerNewProduct;
	private LinearLayout shopdetails_description_layout_v2;
	private McTextView mcTextViewdescription;
	private View mLayoutLike;
	private View mRelativeLayoutCollecte;
	private View mRelativeLayoutComment;
	private McTextView mTextViewLike;
	private View mRelativeLayoutShare;
	private McTextView mTextViewCollecte;
	private View mViewFav;

	private LinearLayout shopdetailsIconcardLayout;//会员卡
	/**
	 * Seeded from the server's L field in updateBaseInfo. It is passed to presenter.likeShop so
	 * the presenter knows whether this is a like or an unlike.
	 */
	private boolean hasLiked = false;
	private ImageLoader mImageLoader;
	/**
	 * Shown through updateLikeCount; likeShop() adds or subtracts one locally, without a reload.
	 */
	private int mLikeCount;
	private boolean hasFaved = false;

	/**
	 * 楼层ID, 点击跳转到地图使用
	 */
	private String strFloorID = "";
	/**
	 * 楼层名称，点击跳转到地图使用
	 */
	private String strFloorName = "";
	/**
	 * Set in initShareData. Until base info arrives it is null, which is what sharing, booking and
	 * the comment fragment receive if they use it before then.
	 */
	private String strShopName;//店铺名称
	private String shareUrl;
	private int shopID;

	private String QQUrl;
	private String sina;
	private String weixin;
	private ShopDeatilPresenter presenter;

	/**
	 * Builds an explicit intent carrying the shop id and type and starts this screen from the
	 * given context.
	 */
	public static void luachShopActivity(Context context, int shopId, int shopType) {
		Intent intent = new Intent(context, ShopDetailsActivity.class);
		intent.putExtra(INTENT_SHOP_ID_KEY, shopId);
		intent.putExtra(INTENT_SHOP_TYPE_KEY, shopType);
		context.startActivity(intent);
	}



	/**
	 * Must run after shopID is read, because the presenter keeps the id it is built with.
	 * attachView lets the presenter call the ShopDeatilView methods back.
	 */
	private void initializePresenter() {
		presenter = new ShopDeatilPresenter(shopID);
		presenter.attachView(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_shopdetails_new);
		// A missing extra gives shop id 0, which is still passed to the presenter and to the
		// fragments.
		shopID = getIntent().getIntExtra(INTENT_SHOP_ID_KEY, 0);
		// Order matters here: the presenter needs shopID, and initView must run before the
		// requests because the callbacks write into the views it looks up.
		initializePresenter();
		Common.println("shopID == " + shopID);
		mImageLoader = DownImage.getInstance().getImageLoader();
		initView();
		presenter.getShopBaseInfo();//请求店铺信息
		presenter.getCardAndPromotions();//请求商家的卡和优惠
		// Runs before base info arrives, so the comment fragment is built with whatever
		// strShopName holds at this moment.
		getCommentFragment();//加载评论
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the soft keyboard when the user comes back to this screen, for example from
		// posting a comment.
		SystemInfoUtil.closeBoard(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		header = (HeaderShop) findViewById(R.id.header);
		observableScrollView = (ObservableScrollView) findViewById(R.id.observableScrollView);
		tags = (TagFlowLayout) findViewById(R.id.flowLayout_tag);
		shopdetails_name_v2 = (McTextView) findViewById(R.id.shopdetails_name_v2);
		shopdetails_shopicon_v2 = (McImageView) findViewById(R.id.shopdetails_shopicon_v2);
		shopImgBg = (NetworkImageView) findViewById(R.id.shop_img_bg);
		mTextviewTns = (TextView) findViewById(R.id.textview_tns);
		shopdetails_telephone_v2_lin = (LinearLayout) findViewById(R.id.shopdetails_telephone_v2_lin);
		mTextViewTelephone = (McTextView) findViewById(R.id.shopdetails_telephone_v2);
		mTextViewAddress = (McTextView) findViewById(R.id.shopdetails_address_v2);
		shopdetails_discountlist_v2 = (LinearLayout) findViewById(R.id.shopdetails_discountlist_v2);
		shopdetails_description_layout_v2 = (LinearLayout) findViewById(R.id.shopdetails_description_layout_v2);
		mcTextViewdescription = (McTextView) findViewById(R.id.shopdetails_description_v2);

		mLayoutLike = findViewById(R.id.relativeLayout_zan);
		mRelativeLayoutCollecte = findViewById(R.id.relativeLayout_collecte);
		mTextViewLike = (McTextView) findViewById(R.id.textView_like);
		mRelativeLayoutShare = findViewById(R.id.relativeLayout_share);
		shopdetailsIconcardLayout = (LinearLayout) findViewById(R.id.shopdetails_iconcard_layout);
		mTextViewCollecte = (McTextView) findViewById(R.id.textView_collecte);
		mViewFav = findViewById(R.id.view_fav);
		mRelativeLayoutComment = findViewById(R.id.relativeLayout_comment);
		loadingpage = (LoadingView) findViewById(R.id.loadingpage);
		mViewpagerNewProduct = (ViewPager) findViewById(R.id.viewpager_new_product);
		// Retry only asks again for base info; the card and promotion request is not repeated.
		loadingpage.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.getShopBaseInfo();
			}
		});

		loadingpage.setShowLoading(true);
		imgBgWidth = Common.getWidth(this);
		// Example: a 1080-pixel-wide screen gives a 1080 × 812 background, since 1080 × 0.752 =
		// 812.16 and the cast truncates.
		imgBgHeight = (int) (imgBgWidth * 0.752f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgBgWidth, imgBgHeight);
		shopImgBg.setLayoutParams(lp);
		shopImgBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		header.setBackListener(this);
		//点击
		mRelativeLayoutComment.setOnClickListener(this);
		mLayoutLike.setOnClickListener(this);
		mRelativeLayoutCollecte.setOnClickListener(this);
		mRelativeLayoutShare.setOnClickListener(this);
		// The header appears once the scroll passes the background height and hides again above
		// it. hasShow stops show() or dismiss() from being called on every scroll event. At
		// exactly imgBgHeight neither branch runs.
		observableScrollView.addScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			boolean hasShow = false;

			@Override public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				if (scrollY > imgBgHeight && !hasShow) {
					header.show();
					hasShow = true;
				} else if (scrollY < imgBgHeight && hasShow) {
					header.dismiss();
					hasShow = false;
				}
			}

			@Override public void onUpOrCancelMotionEvent(ScrollState scrollState) {

			}

			@Override public void onDownMotionEvent() {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Comment, like and favourite act only when UserUtil.isLogin returns true; otherwise this
		// method does nothing more.
		if (v.getId() == R.id.relativeLayout_comment) {//点击了评论
			if (UserUtil.isLogin(this)) {
				PostCommentActivity.luachCommnComment(this, shopID);
			}
		} else if (v.getId() == R.id.relativeLayout_zan) {//点赞
			if (UserUtil.isLogin(this)) {
				// Sends the current state; the presenter later calls likeShop() to flip it.
				// favShop works the same way for favourites.
				presenter.likeShop(hasLiked);
			}
		} else if (v.getId() == R.id.relativeLayout_collecte) { //收藏按钮
			if (UserUtil.isLogin(this)) {
				presenter.favShop(hasFaved);
			}
		} else if (v.getId() == R.id.relativeLayout_share) {//分享
			Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ShopDetailShared, getLocalClassName());
			// Records a share behaviour event first, then opens sharing with the id as a string
			// and the shop name.
			shareSNS(SNSUtil.FunctionEnum.shop_details, "" + shopID, strShopName);
		} else if (v.getId() == R.id.back)  {
			finish();
		} else if (v.getId() == R.id.shopdetails_btnbook_txt)  {
			Intent intent = new Intent(this, FoodScheduledActivity.class);
			intent.putExtra("sid",  shopID);
			intent.putExtra("shopName",  strShopName);
			startActivity(intent);
		} else if (v.getId() == R.id.shopdetails_ordering_txt)  {
			Intent intent = new Intent(this, FoodMenuActivityV2.class);
			intent.putExtra("sid",  shopID);
			intent.putExtra("shopName",  strShopName);
			startActivity(intent);
		}
	}

	/**
	 * 显示折扣列表，最多显示前两条
	 */
	private void showDisclist(List<DisclistEntity> disclis) {
		// A null or empty list leaves the card layout as it is. Otherwise only indexes 0 and 1
		// become rows, and they are appended without clearing earlier rows. Each row's text is
		// getCn() + getD() + a discount suffix. Index 0 gets the bg_ee3535 background and index 1
		// gets bg_fab900.
		if (disclis != null && !disclis.isEmpty()) {
			shopdetailsIconcardLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < disclis.size(); i++) {
				DisclistEntity disclistEntity = disclis.get(i);
				if (i < 2) {
					View item = getViewByLayoutId(R.layout.shopdetails_disclist_text);
					TextView tv = (TextView) item.findViewById(R.id.disclist_text);
					tv.setText(disclistEntity.getCn() + disclistEntity.getD()
							+ getResources().getString(R.string.shop_shopdetails_v5_discount));
					Common.println("shopdetailsIconcardLayout  i " + i);
					if (i % 2 == 0) {
						tv.setBackgroundColor(getResources().getColor(R.color.bg_ee3535));
					} else {
						tv.setBackgroundColor(getResources().getColor(R.color.bg_fab900));
					}
					shopdetailsIconcardLayout.addView(item);
				}
			}
		}
	}

	/**
	 * 显示标签列表
	 * @param tagList
	 */
	private void showTags(final List<String> tagList) {
		// An empty list returns early, so the description block keeps whatever visibility
		// updateBaseInfo gave it.
		if (tagList == null || tagList.isEmpty()) {
			return;
		}
		// Tags share the description block, so showing tags makes it visible again even when
		// updateBaseInfo hid it for having no description.
		shopdetails_description_layout_v2.setVisibility(View.VISIBLE);
		tags.setAdapter(new TagAdapter<String>(tagList) {
			@Override public View getView(FlowLayout parent, int position, String tag) {
				LayoutInflater inflater = ShopDetailsActivity.this.getLayoutInflater();
				McTextView tv = (McTextView) inflater.inflate(R.layout.item_view_tag_item, null);
				tv.setText(tag);
				return tv;
			}
		});
		tags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

			// Tapping a tag opens the shop search filtered by that tag's text. Returning false
			// leaves the event for the layout's default handling.
			@Override public boolean onTagClick(View view, int position, FlowLayout parent) {
				ShopListSearchActivityV2.luachByTags(ShopDetailsActivity.this, tagList.get(position), true);
				return false;
			}
		});
	}

	/**
	 * 初始化分享数据
	 *
	 * @param model 店铺详情模型
	 */
	private void initShareData(ShopDeatilEntity model) {
		// Copies the share links and the shop name out of the model. updateBaseInfo calls this
		// before setting the header title, which reads strShopName.
		sina = model.getSr();
		shareUrl = model.getWu();
		weixin = model.getWr();
		QQUrl = model.getAu();
		strShopName = model.getN();
	}

	/**
	 * 显示店铺位置
	 */
	private void showLocation(final ShopDeatilEntity shopDeatilEntity) {
		// The location row is hidden only when the district, building and floor names are all
		// empty.
		if (TextUtils.isEmpty(shopDeatilEntity.getDn()) && TextUtils.isEmpty(shopDeatilEntity.getBn()) &&
				TextUtils.isEmpty(shopDeatilEntity.getF())) {
			findViewById(R.id.linearLayout_location).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linearLayout_location).setVisibility(View.VISIBLE);
			// This tests the strFloorName field, not the entity's floor. In updateBaseInfo the
			// type-1 call runs before that field is assigned, and the later call sees the new
			// value.
			if (!TextUtils.isEmpty(strFloorName)) {
				// Example: building "A", floor "2F" and district "East" give "A2F/East". Without a
				// district they give "A/2F", and with only a floor they give "2F/". Only in this
				// branch does the look button open the map.
				if (!TextUtils.isEmpty(shopDeatilEntity.getDn()))
					//楼层/区域
					mTextViewAddress.setText(shopDeatilEntity.getBn() + strFloorName + "/" + shopDeatilEntity.getDn());
				else if (!TextUtils.isEmpty(shopDeatilEntity.getBn()))
					mTextViewAddress.setText(shopDeatilEntity.getBn() + "/" + strFloorName);
				else
					mTextViewAddress.setText(strFloorName + "/");

				findViewById(R.id.button_look).setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						startMapActivity();
					}
				});
			} else if (!TextUtils.isEmpty(shopDeatilEntity.getDn()))
				mTextViewAddress.setText(shopDeatilEntity.getBn() + "/" + shopDeatilEntity.getDn());

		}
	}

	/**
	 * 显示排号
	 */
	private void showTakeNumber(final ShopDeatilEntity shopDeatilEntity) {
		// The queue-number row appears only when getLu() is 1.
		boolean isShow = shopDeatilEntity.getLu() == 1;
		View takeNumber = findViewById(R.id.linearLayout_take_number);
		if (!isShow) {
			takeNumber.setVisibility(View.GONE);
		} else {
			takeNumber.setVisibility(View.VISIBLE);
			TextView textView = (TextView) findViewById(R.id.textView_linhao);
			TextView textViewPaiCount = (TextView) findViewById(R.id.textView_pai_count);
			TextView textViewStsd = (TextView) findViewById(R.id.textView_stsd);
			// An Sts of 0 shows an active button that opens the web line-up page for this shop id.
			// Any other value greys the button out and adds no listener.
			if (shopDeatilEntity.getSts() == 0) {
				textView.setBackgroundResource(R.drawable.shop_list_button_border);
				textView.setTextColor(Color.parseColor("#46aace"));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent(ShopDetailsActivity.this, NewWebViewActivity.class);
						String url = Constant.APP_LAPP_URL + "Food/LineUp?shopid=" + shopDeatilEntity.getId();
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
				textViewPaiCount.setText("");
				textViewStsd.setText(shopDeatilEntity.getStsd());
			} else {
				textView.setBackgroundResource(R.drawable.shop_list_button_border_distable);
				textView.setTextColor(Color.parseColor("#b7bdbd"));
				textView.setClickable(false);
				textViewPaiCount.setText("");
				textViewStsd.setText(shopDeatilEntity.getStsd());
			}
		}
	}

	/**
	 * 影院
	 */
	private void bindMovie() {
		// Replaces whatever is in the movie container with a HotMovieFragment for this shop.
		findViewById(R.id.linearLayout_movie_container).setVisibility(View.VISIBLE);
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.linearLayout_movie_container, HotMovieFragment.newInstance(shopID));
		transaction.commit();
	}

	/**
	 * 更新店铺基础信息。
	 *
	 * @param entity <p>店铺信息实体</p>
	 */
	@Override
	public void updateBaseInfo(ShopDeatilApiEntity entity) {
		loadingpage.setVisibility(View.GONE);
		// An M of 1 means success; any other code is turned into text by CheckCallback.getMessage
		// and shown on the loading view.
		if (entity.getM() != 1) {
			loadingpage.setMessage(CheckCallback.getMessage(entity.getM()));
		} else {
			//设置排号
			showTakeNumber(entity.getD());
			ShopDeatilEntity shopDeatilEntity = entity.getD();
			//获取店铺类型
			int type = shopDeatilEntity.getT();
			// Type 1 shows the location and asks for new products. Type 2 asks again for cards and
			// promotions, then for new products. Type 3 embeds the cinema fragment. Other types
			// add nothing.
			switch (type) {
				case 1:
					showLocation(shopDeatilEntity);
					presenter.getNewProducts(); // 获取新品
					break;
				case 2:
					presenter.getCardAndPromotions();
					presenter.getNewProducts(); // 获取新品
					break;
				case 3: //影院
					bindMovie();
					break;
				default:
					break;
			}
			// Must come before setTitle, because initShareData is where strShopName is set.
			initShareData(shopDeatilEntity);
			strFloorID = shopDeatilEntity.getFid() + "";
			strFloorName = shopDeatilEntity.getF();
			header.setTitle(strShopName);
			shopdetails_name_v2.setText(strShopName);
			// detailTitle is set from the shop name only the first time it is empty, and upload()
			// runs only then.
			if (TextUtils.isEmpty(detailTitle)) {
				detailTitle = strShopName;
				upload();
			}
			if (!TextUtils.isEmpty(shopDeatilEntity.getTns())) {
				mTextviewTns.setVisibility(View.VISIBLE);
				mTextviewTns.setText(shopDeatilEntity.getTns());
				// getTnsc must be a colour string that Color.parseColor accepts, such as
				// "#ff0000"; otherwise parseColor throws IllegalArgumentException.
				mTextviewTns.setBackgroundColor(Color.parseColor(shopDeatilEntity.getTnsc()));
			}


			final String strTelphoto = shopDeatilEntity.getTel();
			// The call button dials only when a number exists; with no number the whole phone row
			// is hidden.
			if (!TextUtils.isEmpty(strTelphoto)) {
				mTextViewTelephone.setText(strTelphoto);
				findViewById(R.id.button_call).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Common.callPhone(strTelphoto, ShopDetailsActivity.this);
					}
				});
			} else {
				shopdetails_telephone_v2_lin.setVisibility(View.GONE);
			}

			showLocation(shopDeatilEntity);

			String strDescription = shopDeatilEntity.getDesc();
			// With no description both the text and its block are hidden. showTags runs next and
			// may show the block again for tags.
			if (TextUtils.isEmpty(strDescription)) {
				mcTextViewdescription.setVisibility(View.GONE);
				shopdetails_description_layout_v2.setVisibility(View.GONE);
			} else {
				shopdetails_description_layout_v2.setVisibility(View.VISIBLE);
				mcTextViewdescription.setText(strDescription);
			}
			showTags(shopDeatilEntity.getTags());

			//设置店铺头像
			String strShopLogoURL = shopDeatilEntity.getLogo();
			// A missing logo URL falls back to the bundled default head icon.
			if (TextUtils.isEmpty(strShopLogoURL)) {
				shopdetails_shopicon_v2.setImageDrawable(getResources().getDrawable(R.drawable.ic_brinotra_head));
			} else {
				strShopLogoURL = DownImage.getInstance().getURLpng2jpg(strShopLogoURL);
				DownImage.getInstance().singleDownloadImgFull(strShopLogoURL, new ImageLoader.ImageListener() {

					@Override
					public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
						if (arg0 != null) {
							if (arg0.getBitmap() != null) {
								// Scales the icon to a fixed 200 × 200 whatever its aspect ratio.
								// A missing bitmap or a load error leaves the icon unchanged.
								Bitmap bitmap = Bitmap.createScaledBitmap(arg0.getBitmap(),
										200, 200, false);
								shopdetails_shopicon_v2.setImageBitmap(bitmap);
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
			}

			// 设置店铺背景图片
			String photo = shopDeatilEntity.getPhoto();
			// The background is requested at the size computed in initView. With no photo, the
			// view keeps its current image.
			if (!TextUtils.isEmpty(photo)) {
				photo = DownImage.getInstance().getURLpng2jpg(photo);
				DownImage.getInstance().batchDownloadImg(mImageLoader, shopImgBg, photo, imgBgWidth, imgBgHeight);
			}

			// Like count from Lc; L and F equal to 1 mean liked and favoured. Both indicators are
			// redrawn at once.
			mLikeCount = entity.getLc();
			hasLiked = entity.getL() == 1;
			hasFaved = (entity.getF() == 1);
			updateLikeCount();
			updateFav();
		}
	}

	/**
	 * The pager adapter receives the fragment manager, the product list and this activity.
	 */
	public void bindNewProductData(NewProductApiEntity entity) {
		NewProductPhotoAdapter photoAdapter = new NewProductPhotoAdapter(getSupportFragmentManager(), entity.getD(), this);
		mViewpagerNewProduct.setAdapter(photoAdapter);
	}

	@Override
	public void showNewProducts(NewProductApiEntity api) {
		List<NewProductApiEntity.NewProductEntity> newProductLists = api.getD();
		View newProductView = findViewById(R.id.linearLayout_new_product);
		// A null or empty product list hides the whole new-products section instead of showing an
		// empty pager.
		if (newProductLists == null || newProductLists.isEmpty()) {
			newProductView.setVisibility(View.GONE);
		} else {
			newProductView.setVisibility(View.VISIBLE);
			bindNewProductData(api);
		}
	}

	/**
	 * 给页面赋值，团购、优惠信息
	 */
	@Override
	public void showCardAndPromotions(CardAndPromotionApiEntity api) {
		// Only an M of 1 is handled; any other result leaves the list untouched. removeAllViews
		// keeps the repeated request for type-2 shops from duplicating rows.
		if (api.getM() == 1) {
			List<CardAndPromotionApiEntity.GrouponEntity> grouponLists = api.getG();
			List<CardAndPromotionApiEntity.PromotionEntity> promotionLists = api.getP();
			if (ListUtils.isEmpty(grouponLists) && ListUtils.isEmpty(promotionLists)) {
				shopdetails_discountlist_v2.setVisibility(View.GONE);
			} else {
				shopdetails_discountlist_v2.setVisibility(View.VISIBLE);
				shopdetails_discountlist_v2.removeAllViews();
				if (!ListUtils.isEmpty(grouponLists)) {
					for (int i = 0; i < grouponLists.size(); i++) {
						final CardAndPromotionApiEntity.GrouponEntity entity = grouponLists.get(i);
						String strGroup = entity.getN();
						View cardView = LinearLayout.inflate(this, R.layout.item_view_shopdetails_tuan, null);
						McTextView content = (McTextView) cardView.findViewById(R.id.shopdetails_discountcontent);
						content.setText(strGroup);
						McTextView mTextViewDate = (McTextView) cardView.findViewById(R.id.textView_date);
						// Shows the validity range as start-end dates formatted yyyy.MM.dd.
						mTextViewDate.setText("有效期: " + Common.formatDateTime(entity.getSt(), "yyyy.MM.dd")
								+ "-" + Common.formatDateTime(entity.getEt(), "yyyy.MM.dd"));
						cardView.setTag(entity.getId());
						cardView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ShopDetailsActivity.this, GrouponDetailsActivity.class);
								// The groupon id must parse as an integer, or Integer.parseInt
								// throws NumberFormatException on tap. The same holds for the
								// promotion id below.
								intent.putExtra("gid", Integer.parseInt(entity.getId()));
								startActivity(intent);
							}
						});
						LinearLayout.LayoutParams lp_View = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						shopdetails_discountlist_v2.addView(cardView, lp_View);
					}
				}
				if (!ListUtils.isEmpty(promotionLists)) {
					for (int i = 0; i < promotionLists.size(); i++) {
						final CardAndPromotionApiEntity.PromotionEntity promotionEntity = promotionLists.get(i);
						View cardView = LinearLayout.inflate(this, R.layout.item_view_shopdetails_zhe, null);
						McTextView content = (McTextView) cardView.findViewById(R.id.shopdetails_discountcontent);
						content.setText(promotionEntity.getN());
						McTextView mTextViewDate = (McTextView) cardView.findViewById(R.id.textView_date);
						mTextViewDate.setText("有效期:" + Common.formatDateTime(promotionEntity.getSt(), "yyyy.MM.dd")
								+ "-" + Common.formatDateTime(promotionEntity.getEt(), "yyyy.MM.dd"));
						cardView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = null;
								// A release setting picks which promotion detail screen opens;
								// both receive the id as "pid".
								if (ReleaseConfig.isOldPreferential(ShopDetailsActivity.this)) {
									intent = new Intent(ShopDetailsActivity.this, PreferentialDetailsActivityV2.class);
								} else {
									intent = new Intent(ShopDetailsActivity.this, PreferentialDetailsActivityV3.class);
								}
								intent.putExtra("pid", Integer.parseInt(promotionEntity.getId()));
								startActivity(intent);
							}
						});
						LinearLayout.LayoutParams lp_View = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						shopdetails_discountlist_v2.addView(cardView, lp_View);
					}
				}
			}
		}
	}

	/**
	 * 更新点赞数量及状态
	 */
	private void updateLikeCount() {
		String likeCountString = "";
		// Zero shows the word label, counts above 999 cap at "999+", and anything else prints the
		// number. For example, 1000 shows "999+" and 42 shows "42".
		if (mLikeCount == 0) {
			likeCountString = "赞";
		} else if (mLikeCount > 999) {
			likeCountString = "999+";
		} else {
			likeCountString = "" + mLikeCount;
		}
		mTextViewLike.setText(likeCountString);
		if (hasLiked) {
			mLayoutLike.setSelected(true);
		} else {
			mLayoutLike.setSelected(false);
		}
	}

	@Override
	public void likeShop() {
		// Flips the like state and moves the count with it: liked at 5 becomes unliked at 4.
		hasLiked = !hasLiked;
		if (hasLiked) {
			mLikeCount++;
		} else {
			mLikeCount--;
		}
		updateLikeCount();
	}

	private void updateFav() {
		// Favoured hides the extra view, shows the saved label and selects the button; the other
		// case reverses all three.
		if (hasFaved) {
			mViewFav.setVisibility(View.GONE);
			mTextViewCollecte.setText("已收藏");
			mRelativeLayoutCollecte.setSelected(true);
		} else {
			mViewFav.setVisibility(View.VISIBLE);
			mTextViewCollecte.setText("收藏");
			mRelativeLayoutCollecte.setSelected(false);
		}
	}

	@Override
	public void favShop() {
		hasFaved = !hasFaved;
		updateFav();
	}

	/**
	 * 初始化评论界面
	 */
	private void getCommentFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Reuses an existing fragment and replaces the container's content under the tag
		// "comment".
		if (commentFragment == null)
			commentFragment = CommentFragment.newInstanceForShop(shopID, strShopName);
		ft.replace(R.id.shopdetails_comment_v2, commentFragment, "comment");
		ft.commit();
	}

	private MallConfig getMallConfig() {
		// Each call opens a new MallConfigDB to read the stored mall configuration.
		return new MallConfigDB(this).getMallConfig();
	}

	//进入地图页面
	private void startMapActivity() {
		// While the mall config reports the map as waiting, a placeholder screen opens. Otherwise
		// MapActivity gets the shop id, floor id, shop name and floor name.
		if (getMallConfig().isMapWait()) {
			Intent intent = new Intent(this, LookingForwardActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("sid", shopID);
			intent.putExtra("floor", strFloorID);
			intent.putExtra("strShopName", strShopName);
			intent.putExtra("floorname", strFloorName);
			startActivity(intent);
		}
	}

	@Override protected void onStop() {
		super.onStop();
		// Tells the presenter the screen has stopped, after the superclass has handled onStop.
		presenter.onStop();
	}

}
