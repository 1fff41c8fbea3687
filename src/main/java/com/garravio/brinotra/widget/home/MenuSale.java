/*
 * Builds a full-screen home view made of a drag-open side menu and a scrolling content area, and
 * keeps the menu's user header (avatar, nickname, member card) in step with the server. init must
 * run first, because it assigns every view that exit, login, setMallIcon and the network callbacks
 * later write to. Inside init, initMenuData has to run before initView, because the list adapter
 * is built from menuConfig. The side menu rows come from a bundled JSON asset chosen by the
 * current mid. The content area stacks a promotions block, a gradient strip holding a second
 * template, and a web template. Each of these ends the pull-to-refresh state when its data
 * arrives, and a refresh rebuilds the whole area.
 */
package com.garravio.brinotra.widget.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.userv3.user.AccountActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.FlexibleListView;
import com.garravio.brinotra.widget.ScrollViewFlipper;
import com.garravio.brinotra.widget.ScrollViewForHorizontalV2;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.HeaderHome;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuSale {
	private Activity mActivity;

	private View view;

	private RelativeLayout menuLeft, menuCenter;
	private ScrollViewForHorizontalV2 scrollview;
	private DragLayout dl;

	private HeaderHome header;
	private HomeWidgetUtil.IClickListener itemClickListener;

	private FlexibleListView listView;
	private MenuAdapter mAdapter;
	/**
	 * Holds the "d" array of the LeftMenuConfig.json entry matched by mid. A list row's position
	 * is its index here, and it stays null when no entry matches or the JSON fails to parse.
	 */
	private JSONArray menuConfig;

	private StartActivityUtil startActivityUtil;
	private ImageView iv_img;
	private TextView my_name, my_card;
	private LinearLayout my_avatar_layout;
	/**
	 * Avatar URL from the latest user-info response, also stored as the tag of iv_img.
	 */
	private String strAvatar;

	private ImageLoader mImageLoader;

	private View.OnClickListener headerRightClicklistener;

	private View.OnClickListener headerCenterClicklistener;
	public MenuSale(Activity mActivity,
					View.OnClickListener headerRightClicklistener, View.OnClickListener headerCenterClicklistener) {
		this.mActivity = mActivity;
		this.headerRightClicklistener = headerRightClicklistener;
		this.headerCenterClicklistener = headerCenterClicklistener;
		// This loader is used only by setInfo.
		this.mImageLoader = (new DownImage(mActivity)).getImageLoader();
	}

	public View init(HomeWidgetUtil.IClickListener itemClickListener) {
		// The reset matters on a repeated init: initMenuData only falls back to the default mid
		// while menuConfig is null or empty, so a leftover array would suppress the lookup.
		menuConfig = null;
		this.itemClickListener = itemClickListener;
		view = LayoutInflater.from(mActivity).inflate(R.layout.menu_scal, null);
		startActivityUtil = new StartActivityUtil(mActivity);
		initMenuData();
		initDragLayout();
		initView();
		initScroll();
		initUserData();
		setMallIcon();
		initListener();
		// Sizes the root to the full screen width and height reported by Common.
		view.setLayoutParams(new ViewGroup.LayoutParams(Common.getWidth(mActivity),
				Common.getHeight(mActivity)));
		return view;
	}

	public void setMallsIcon() {
		setMallIcon();
	}

	/**
	 * Restores the logged-out look of the header; strAvatar and the image tag are left as they
	 * were.
	 */
	public void exit() {
		my_name.setText(R.string.user_fragment_v5_login);
		iv_img.setImageResource(R.drawable.bg_my_icon_v3);
		my_card.setText("Login");
	}

	/**
	 * On a successful user-info response, initUserData requests the card data again, so this card
	 * request can be sent twice.
	 */
	public void login() {
		initUserData();//获取头像以及昵称
		initMemberCardData();//获取会员卡号
	}

	public void getUserData(){
		initUserData();
		initMemberCardData();
	}


	@SuppressLint("InlinedApi")
	private void initView() {
		menuLeft = (RelativeLayout) view.findViewById(R.id.menu_left_rel);
		scrollview = (ScrollViewForHorizontalV2) view
				.findViewById(R.id.scrollviews);

		header = (HeaderHome) view.findViewById(R.id.header_home);
		header.getLeftImg().setVisibility(View.GONE);
		// The left header slot shows only the menu icon, and tapping it opens the drawer through
		// dl.
		header.setLeftText2(mActivity, "", R.drawable.ic_menu_head, 0, 0);
		header.setRightImg(R.drawable.qr_style);
		header.setRightClickListener(headerRightClicklistener);
		header.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dl.open();
			}
		});
		header.setCenterClickListener(headerCenterClicklistener);

		listView = (FlexibleListView) view.findViewById(R.id.menu_listview);
		listView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);

		iv_img = (ImageView) view.findViewById(R.id.iv_img);
		my_name = (TextView) view.findViewById(R.id.my_name);
		my_card = (TextView) view.findViewById(R.id.my_card);
		my_avatar_layout = (LinearLayout) view
				.findViewById(R.id.my_avatar_layout);

		// menuConfig can still be null here when no asset entry matched, and it is handed to the
		// adapter unchanged.
		mAdapter = new MenuAdapter(mActivity, menuConfig);
		listView.setAdapter(mAdapter);
	}

	/**
	 * The header logo changes only when a stored mall info record exists; otherwise it is left as
	 * it is.
	 */
	public void setMallIcon() {
		// 设置商场小图标
		if (new MallInfoDB(mActivity).getMallInfo() != null) {
			setMallIcon(new MallInfoDB(mActivity).getMallInfo().getIcon());
		}
	}

	public void setMallIcon(String url) {
		Common.println("url===" + url);
		// On success the logo is drawn at the bitmap's own pixel size. On a Volley error the
		// bundled logo is used. The bitmap check is needed because Volley can call onResponse
		// immediately with no bitmap yet.
		DownImage.getInstance(mActivity).singleDownloadImgFull(url,
				new ImageLoader.ImageListener() {

					@Override
					public void onResponse(ImageLoader.ImageContainer arg0,
										   boolean arg1) {
						Common.println("arg0:" + arg0 + ":arg0.getBitmap():"
								+ arg0.getBitmap());
						if (arg0 != null && arg0.getBitmap() != null) {
							int w = arg0.getBitmap().getWidth();
							int h = arg0.getBitmap().getHeight();
							header.setCenterLogo(arg0.getBitmap(), w, h);
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						header.setCenterLogo(R.drawable.logo);
					}
				});
	}

	private void initScroll() {
		// Clearing the children first keeps a refresh-triggered rebuild from stacking a second
		// copy of every block.
		scrollview.removeAllViews();
		scrollview.init(mActivity);
		// The Handler binds to the calling thread's looper, so handleMessage runs on that thread
		// and can safely rebuild views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				onReceiveData();
			}
		};
		scrollview
				.setonRefreshListener(new ScrollViewForHorizontalV2.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A worker thread waits 500 ms and then posts an empty message. The
						// handler then calls initScroll again, which rebuilds every block and
						// registers a fresh refresh listener.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Message message = handler.obtainMessage();
								handler.sendMessage(message);
							}
						});
						thread.start();
					}
				});

		// 初始化商场热点活动 资讯信息
		menuCenter = new RelativeLayout(mActivity);
		scrollview.addChild(menuCenter);

		// 初始化商场热点活动
		menuCenter.addView((new PromotionsV2(mActivity)).initPromotionsV2(
				itemClickListener, new PromotionsWidget.IChoiceClickListener() {

					@Override
					public void choiceClickListener() {
						Intent intent = new Intent(mActivity,
								NewWebViewActivity.class);
						String url = Constant.WEBVIEW_URL + "selected/list?type=1&mid="
								+ Common.getMid(mActivity);
						Common.println("url" + url);
						intent.putExtra("url", url);
						// Passes the calling activity's local class name to the web screen as
						// "preActivity".
						intent.putExtra("preActivity",
								mActivity.getLocalClassName());
						mActivity.startActivity(intent);

					}

				}, new PromotionsWidget.ITouchClickListener() {

					@Override
					public void touchClickListener(JSONObject jsonObject) {

					}
				}, new PromotionsUtilV2.IDataLoadCompletedLinstener() {

					@Override
					public void onDataLoadCompleted(JSONObject jsonObject) {
						scrollview.onRefreshComplete();
					}
				}, new ScrollViewFlipper.IInterceptListener() {

					@Override
					public void onIIntercept(boolean isIntercept) {
						Common.println("isIntercept == " + isIntercept);
						dl.setIntercept(isIntercept);
					}
				}));

		// 初始化周边资讯
		RelativeLayout rel = new RelativeLayout(mActivity);
		rel.setBackgroundResource(R.drawable.ic_gradient);

		// Strip geometry from the screen width w: height w/4, aligned to the bottom, top margin
		// w*2/3 - w/3. With w = 1080 that gives height 270 and margin 720 - 360 = 360.
		int image_w = Common.getWidth(mActivity);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, image_w/4);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int image_h = image_w * 2 / 3 - image_w / 3;
		params.topMargin = image_h;
		menuCenter.addView(rel, params);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_TOP);
		rel.addView((new TemplateTwo(mActivity)).initTemplateTwo(
				itemClickListener, new TemplateTwo.IDataLoadCompletedLinstener() {

					@Override
					public void onDataLoadCompleted() {
						scrollview.onRefreshComplete();
					}
				}), lp);

		// 初始化模板四
		scrollview.addChild((new TemplateFour(mActivity)).initTemplateFour(
				getUrl(), true, itemClickListener,
				new TemplateFour.IDataLoadCompletedLinstener() {

					@Override
					public void onDataLoadCompleted(int progress) {
						if (progress == 100) {
							scrollview.onRefreshComplete();
						}
					}

					@Override
					public void onHXServiceLinstener(String haveHXService,
													 String im) {
					}
				}, new TemplateFour.ITitleChangedLinstener() {

					@Override
					public void onTitleChanged(String title) {
					}
				}));

		// scale is (w*2/3)/255 in integer math. With w = 1080 that is 720/255 = 2, so alpha is t/2
		// and reaches 255 at t = 510. A screen narrower than 383 px gives scale 0, which falls
		// back to t/2 for t up to 510.
		int images_w = Common.getWidth(mActivity);
		int images_h = images_w * 2 / 3;
		final int scale = images_h / 255;
		scrollview
				.setScrollListener(new ScrollViewForHorizontalV2.ScrollListener() {

					@Override
					public void scrollOritention(int l, int t, int oldl, int oldt) {
						// This runs only when the transparent-title option is on. At t == 0 the
						// header is hidden, and any other non-negative t shows it. Past the limit,
						// the alpha keeps its last value.
						if(ReleaseConfig.isOpenHomeTitleTransparent(mActivity)){
							if(t >= 0){
								if(t == 0){
									header.setVisibility(View.GONE);
								}else{
									header.setVisibility(View.VISIBLE);
								}
								if (scale <= 0) {
									if (t <= 255 * 2) {
										header.setHeaderAlpha(t / 2);
									}
								} else {
									if (t / scale <= 255) {
										header.setHeaderAlpha(t / scale);
									}
								}
							}
						}
					}
				});
	}

	private String getUrl() {
		return WebViewUtil.getUrl(mActivity, Constant.APP_TEMPLATE);
	}

	private void onReceiveData() {
		initScroll();
	}

	/**
	 * Posts an empty map to GET_MALLVIPCARD. Network errors are ignored, and a missing "cn" throws
	 * a JSONException that is caught, leaving my_card unchanged.
	 */
	private void initMemberCardData() {
		HashMap<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLVIPCARD,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (CheckCallback.checkHttpResult(mActivity,
									jsonObject) == 1) {
								jsonObject = new JSONObject(response);
								// json object 为空时跳过
								if (!jsonObject.toString().equals("{}")
										&& jsonObject.optJSONObject("d") != null
										&& jsonObject.optJSONObject("d").optJSONObject("mc") != null) {
									jsonObject = jsonObject.optJSONObject("d")
											.optJSONObject("mc");
									//增加自定义标题
									if (jsonObject.optString("g") != null && !TextUtils.isEmpty(jsonObject.optString("g"))) {
										my_card.setText(jsonObject.optString("g") + ": " + jsonObject.getString("cn"));
									} else {
										my_card.setText(mActivity.getResources().getString(R.string.user_fragment_v6_vip_card_num) + jsonObject.getString("cn"));
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	private void initListener() {
		// The clicked position arg2 indexes menuConfig, and that object is launched through
		// startActivityUtil.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				try {
					startActivityUtil.startActivity(
							menuConfig.getJSONObject(arg2), null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		my_avatar_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only logged-in users get the account screen, which is started with request code
				// 1000.
				if (UserUtil.isLogin(mActivity)) {
					Intent intent = new Intent(mActivity, AccountActivityV2.class);
					mActivity.startActivityForResult(intent, 1000);
				}
			}
		});
	}

	/**
	 * Uses the first entry whose "mid" equals Common.getMid. If there is none, or its "d" is
	 * empty, it uses the entry for the R.string.mid resource instead. So a mall without its own
	 * entry shows the default menu.
	 */
	private void initMenuData() {
		String menuConfigString = FileUtil.readAssets(mActivity,
				"LeftMenuConfig.json");
		try {
			JSONArray menuConfigJsonArray = new JSONArray(menuConfigString);

			if (menuConfigJsonArray.length() > 0) {
				for (int i = 0; i < menuConfigJsonArray.length(); i++) {
					if (menuConfigJsonArray.optJSONObject(i).optString("mid")
							.equals(Common.getMid(mActivity))) {
						menuConfig = menuConfigJsonArray.optJSONObject(i)
								.optJSONArray("d");
						break;
					}
				}
			}
			if (menuConfig == null || menuConfig.length() == 0) {
				for (int i = 0; i < menuConfigJsonArray.length(); i++) {
					if (menuConfigJsonArray.optJSONObject(i).optString("mid")
							.equals(mActivity.getResources().getString(R.string.mid))) {
						menuConfig = menuConfigJsonArray.optJSONObject(i)
								.optJSONArray("d");
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initUserData() {
		String strToken = UserData.getUserToken(mActivity);
		// A token that is empty or the literal text "null" counts as logged out, and no request is
		// made.
		if (strToken != null && !"".equals(strToken) && !"null".equals(strToken)) {
			HashMap<String, String> map = new HashMap<String, String>();
			WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_ALL, map,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(arg0);
								// Steps run in order: card request, saved nickname, displayed
								// nickname, avatar. A missing "nn" or "a" throws inside this try,
								// which skips the remaining steps.
								if (CheckCallback.checkHttpResult(mActivity, jsonObj) == 1) {
									initMemberCardData();
									UserData.setUserName(mActivity, jsonObj.getString("nn"));
									my_name.setText(jsonObj.getString("nn"));
									strAvatar = jsonObj.getString("a");//头像信息
									iv_img.setTag(strAvatar);
									if (strAvatar != null && !"".equals(strAvatar) && !"null".equals(strAvatar)) {
										// Fetches the avatar at 40x40 and rounds its corners
										// before display. Download errors leave the current image
										// unchanged.
										DownImage.getInstance(mActivity).singleDownloadImg(strAvatar, 40, 40,
												new ImageLoader.ImageListener() {

													@Override
													public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
														if (response.getBitmap() != null) {
															Bitmap bitmap = response.getBitmap();
															bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
															iv_img.setImageBitmap(bitmap);
														}
													}

													@Override
													public void onErrorResponse(VolleyError arg0) {
													}
												});
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
		}
	}

	private void initDragLayout() {
		dl = (DragLayout) view.findViewById(R.id.dl);
		// All three drag callbacks are empty, so dragging has no side effects here.
		dl.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onDrag(float percent) {
			}
		});
	}

	/**
	 * Loads the "photo" URL into imageView at the given size and binds a click that passes
	 * jsonObject to itemClickListener.
	 */
	private void setInfo(NetworkImageView imageView, JSONObject jsonObject,
						 int images_w, int images_h) {
		HomeWidgetUtil.getInstance().setImage(mActivity, mImageLoader,
				imageView, jsonObject.optString("photo"), images_w, images_h);
		HomeWidgetUtil.getInstance().setClickListener(imageView,
				itemClickListener, jsonObject);
	}
}
