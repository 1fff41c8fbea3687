/*
 * Shows a menu of feature entries and routes each tap to the matching screen. onCreate chooses one
 * of two layouts by the value Common.getMid returns ("185" gets the third-space layout). The
 * matching setup method binds that layout's views and registers this activity as their click
 * listener. onClick compares the tapped view's id against the ids of both layouts. Each tap starts
 * an activity, opens NewWebViewActivity with an article URL built from Constant.APP_LAPP_URL plus
 * the mid, or hands off to SignUtil or StartActivityUtil. startPark uses ReleaseConfig's park type
 * and cached parking data to choose between a parking list and a single parking detail screen.
 */
package com.garravio.brinotra.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesListActivityV5;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.ParkListDB;
import com.garravio.brinotra.food.FoodListActivityV2;
import com.garravio.brinotra.game.MallGameActivity;
import com.garravio.brinotra.groupon.GrouponListActivityV2;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.parkv4.ParkDetailsActivityV4;
import com.garravio.brinotra.park.ParkingLotListActivity;
import com.garravio.brinotra.parkv4.ParkListActivityV4;
import com.garravio.brinotra.parkv4.modle.ParkListIndoorEntity;
import com.garravio.brinotra.shop.ShopListActivityV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllItemActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Which fields get set depends on the layout. cocoGroupon, cocoFood, cocoMovie and cocoGame
	 * are only assigned by getView. cocoMakeMoney, cocoDesign and cocoService are only assigned by
	 * getThirdView. In each layout the fields the other method owns stay null, so code outside
	 * onClick must not assume they exist.
	 */
	private Header header;
	private TextView cocoShop;
	private TextView cocoGroupon;
	private TextView cocoPreferential;
	private TextView cocoFood;
	private TextView cocoMap;
	private TextView cocoPark;
	private TextView cocoMovie;
	private TextView cocoSign;
	private TextView cocoGame;
	private TextView cocoCooperate;
	/**
	 * Created in both setup methods. onClick uses it only in the movie branch, which is reachable
	 * only from the standard layout.
	 */
	private StartActivityUtil sUtil;

	// 第三空间新增
	private TextView cocoMakeMoney;// 赚钱宝典
	private TextView cocoDesign;// 设计方案
	private TextView cocoService;// 会员服务
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each layout must be paired with its own setup method, because each method looks up ids
		// that exist only in that layout. Looking up the other layout's ids would give null views,
		// and the following setOnClickListener calls would then fail.
		if (Common.getMid(this).equals("185")) {
			setContentView(R.layout.all_item_activity_third_space);
			getThirdView();
		} else {
			setContentView(R.layout.all_item_activity);
			getView();
		}
	}

	/**
	 * Binds the standard layout's ten entry TextViews and the header, sets the header title, and
	 * makes this activity the click listener for all of them, so every tap reaches onClick.
	 */
	private void getView() {
		sUtil = new StartActivityUtil(AllItemActivity.this);
		header = (Header) findViewById(R.id.header);
		cocoShop = (TextView) findViewById(R.id.coco_shop);
		cocoGroupon = (TextView) findViewById(R.id.coco_groupon);
		cocoPreferential = (TextView) findViewById(R.id.coco_preferential);
		cocoFood = (TextView) findViewById(R.id.coco_food);
		cocoMap = (TextView) findViewById(R.id.coco_map);
		cocoPark = (TextView) findViewById(R.id.coco_park);
		cocoMovie = (TextView) findViewById(R.id.coco_movie);
		cocoSign = (TextView) findViewById(R.id.coco_sign);
		cocoGame = (TextView) findViewById(R.id.coco_game);
		cocoCooperate = (TextView) findViewById(R.id.coco_cooperate);

		header.setHeaderText(R.string.all_item_activity_all);

		cocoShop.setOnClickListener(this);
		cocoGroupon.setOnClickListener(this);
		cocoPreferential.setOnClickListener(this);
		cocoFood.setOnClickListener(this);
		cocoMap.setOnClickListener(this);
		cocoPark.setOnClickListener(this);
		cocoMovie.setOnClickListener(this);
		cocoSign.setOnClickListener(this);
		cocoGame.setOnClickListener(this);
		cocoCooperate.setOnClickListener(this);
		header.setLeftClickListener(this);
	}

	/**
	 * Binds the third-space layout. It reuses the shared fields cocoShop, cocoPreferential,
	 * cocoMap, cocoPark, cocoSign and cocoCooperate for coco_third_* ids, which is why onClick
	 * checks both id variants for those entries.
	 */
	private void getThirdView() {
		sUtil = new StartActivityUtil(AllItemActivity.this);
		header = (Header) findViewById(R.id.header);
		cocoShop = (TextView) findViewById(R.id.coco_third_shop);
		cocoPreferential = (TextView) findViewById(R.id.coco_third_preferential);
		cocoMakeMoney = (TextView) findViewById(R.id.coco_third_make_money);
		cocoDesign= (TextView) findViewById(R.id.coco_third_design);
		cocoMap= (TextView) findViewById(R.id.coco_third_map);
		cocoPark= (TextView) findViewById(R.id.coco_third_park);
		cocoSign= (TextView) findViewById(R.id.coco_third_sign);
		cocoCooperate= (TextView) findViewById(R.id.coco_third_cooperate);

		cocoService= (TextView) findViewById(R.id.coco_third_service);

		header.setHeaderText(R.string.all_item_activity_all);

		cocoShop.setOnClickListener(this);
		cocoPreferential.setOnClickListener(this);
		cocoMakeMoney.setOnClickListener(this);
		cocoDesign.setOnClickListener(this);
		cocoMap.setOnClickListener(this);
		cocoPark.setOnClickListener(this);
		cocoSign.setOnClickListener(this);
		cocoCooperate.setOnClickListener(this);
		cocoService.setOnClickListener(this);
		header.setLeftClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.coco_shop || v.getId() == R.id.coco_third_shop) {
			intent = new Intent(AllItemActivity.this, ShopListActivityV2.class);
			startActivity(intent);
		} else if (v.getId() == R.id.coco_groupon) {
			if (ReleaseConfig.isOldGroupon(AllItemActivity.this)) {
				intent = new Intent(AllItemActivity.this,
						GrouponListActivityV2.class);
			} else if (ReleaseConfig.isOpenCatagoryGroupon(AllItemActivity.this)) {
				intent = new Intent(AllItemActivity.this,
						GrouponListActivityV2.class);
			} else {
				intent = new Intent(AllItemActivity.this,
						GrouponListActivityV2.class);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.coco_preferential || v.getId() == R.id.coco_third_preferential) {
			if (ReleaseConfig.isOldActivity(AllItemActivity.this)) {
				intent = new Intent(AllItemActivity.this, ActivitiesListActivityV5.class);
			} else {
				intent = new Intent(AllItemActivity.this,
						ActivitiesListActivityV5.class);
			}
			startActivity(intent);
		} else if (v.getId() == R.id.coco_food) {
			intent = new Intent(AllItemActivity.this, FoodListActivityV2.class);
			startActivity(intent);
		} else if (v.getId() == R.id.coco_map || v.getId() == R.id.coco_third_map) {
			intent = new Intent(this, MapActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.coco_park) {
			 startPark();
		} else if (v.getId() == R.id.coco_third_park) {
			// The URL is Constant.APP_LAPP_URL followed by article/detail with id=83 and _mid set
			// to the current mid. For example, mid 185 ends in article/detail?id=83&_mid=185. The
			// other third-space article branches below differ only in the id value.
			String comeUrl = Constant.APP_LAPP_URL + "article/detail?id=83" + "&_mid="
					+ Common.getMid(AllItemActivity.this);
			intent = new Intent(AllItemActivity.this, NewWebViewActivity.class);
			intent.putExtra("url", comeUrl);
			// Each web-view launch passes both the url extra and this activity's local class name
			// as preActivity.
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);
		} else if (v.getId() == R.id.coco_movie) {//影视
			MallConfigDB db = new MallConfigDB(AllItemActivity.this);
			// Reads the stored mall config on every tap. When the movie-wait flag is set, it shows
			// LookingForwardActivity titled with the movie string. Otherwise it calls
			// sUtil.movieClick(1, 0).
			if(db.getMallConfig().isMovieWait()) {
				intent = new Intent(AllItemActivity.this,
						LookingForwardActivity.class);
				intent.putExtra("name", getResources().getString(R.string.all_item_activity_movie));
				startActivity(intent);
			}else {
				sUtil.movieClick(1,0);
			}
		}  else if (v.getId() == R.id.coco_sign || v.getId() == R.id.coco_third_sign) {
			// SignUtil.clickSign performs the sign action, and the listener object given here
			// receives its success callback.
			SignUtil.clickSign(AllItemActivity.this,
					new StartActivityUtil.SignSuccessLinstener() {

						@Override
						public void onSignSuccess() {

						}
					});
		} else if (v.getId() == R.id.coco_game) { // 游戏
			// The game screen opens only for a logged-in user. Otherwise this branch starts
			// nothing.
			if (UserUtil.isLogin(AllItemActivity.this)) {
				intent = new Intent(AllItemActivity.this, MallGameActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.coco_cooperate ||v.getId() == R.id.coco_third_cooperate) {
			// The web page depends on the mid, through getCooperateUrl.
			String comeUrl = getCooperateUrl(Common.getMid(AllItemActivity.this));
			intent = new Intent(AllItemActivity.this, NewWebViewActivity.class);
			intent.putExtra("url", comeUrl);
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);
		} else if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.coco_third_service) {
			String comeUrl = Constant.APP_LAPP_URL + "article/detail?id=85" + "&_mid="
					+ Common.getMid(AllItemActivity.this);
			intent = new Intent(AllItemActivity.this, NewWebViewActivity.class);
			intent.putExtra("url", comeUrl);
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);
		} else if (v.getId() == R.id.coco_third_make_money) {
			String comeUrl = Constant.APP_LAPP_URL + "article/detail?id=81"
					+ "&_mid=" + Common.getMid(AllItemActivity.this);
			intent = new Intent(AllItemActivity.this, NewWebViewActivity.class);
			intent.putExtra("url", comeUrl);
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);
		} else if (v.getId() == R.id.coco_third_design) {
			String comeUrl = Constant.APP_LAPP_URL + "article/detail?id=82"
					+ "&_mid=" + Common.getMid(AllItemActivity.this);
			intent = new Intent(AllItemActivity.this, NewWebViewActivity.class);
			intent.putExtra("url", comeUrl);
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);
		}
	}

	/**
	 * If the stored mall config marks parking as waiting, opens LookingForwardActivity. Otherwise
	 * the screen depends on ReleaseConfig.getParkType. verson2 checks both the mall and the
	 * outside parking lists. verson3 checks only the mall list. verson4 uses the mall list for
	 * three mids and a ParkListIndoorEntity for every other mid. A park type other than these
	 * three starts nothing.
	 */
	public void startPark() {
		MallConfigDB db = new MallConfigDB(AllItemActivity.this);
		Intent intent;
		if(db.getMallConfig().isParkingWait()) {
			intent = new Intent(AllItemActivity.this,
					LookingForwardActivity.class);
			intent.putExtra("name", "停车");
			startActivity(intent);
		}else {
			if (ReleaseConfig.getParkType(AllItemActivity.this) == ReleaseConfig.ParkEnum.verson2) {
				JSONObject jsonObject = new ParkListDB(AllItemActivity.this)
						.getMallParkListInfo();
				JSONObject outJsonObject = new ParkListDB(AllItemActivity.this)
						.getOutParkListInfo();
				// Only when neither cached list exists does it go straight to
				// ParkingLotListActivity. If one list exists, the other is treated as empty.
				if (jsonObject == null && outJsonObject == null) {
					intent = new Intent(AllItemActivity.this,
							ParkingLotListActivity.class);
					startActivity(intent);
				} else {
					// mallparking and park hold the entry counts of the mall and outside lists.
					// Each stays 0 when its list is missing or its m flag is not 1.
					int mallparking = 0;
					int park = 0;
					// 1有停车场 0没有停车场; a missing list counts as none
					int jsonObjectM = jsonObject != null ? jsonObject.optInt("m") : 0;
					int outJsonObjectM = outJsonObject != null ? outJsonObject.optInt("m") : 0;
					JSONArray jsonArray = new JSONArray();
					JSONArray outJsonArray = new JSONArray();
					if (jsonObjectM == 1) {
						jsonArray = jsonObject.optJSONArray("d");
						mallparking = jsonArray.length();
					}
					if (outJsonObjectM == 1) {
						outJsonArray = outJsonObject.optJSONArray("d");
						park = outJsonArray.length();
					}
					// Goes straight to the detail screen only when exactly one list holds exactly
					// one entry. Example: mall m=1 with one entry and outside m=0 gives
					// mallparking 1 and park 0, so the detail screen opens with that entry's pid
					// and carPark 1. Mixes such as 1 and 1, 2 and 0, or 0 and 0 all fall through
					// to ParkingLotListActivity.
					if (mallparking == 1 && park == 0) {
						intent = new Intent(AllItemActivity.this,
								ParkDetailsActivityV4.class);
						intent.putExtra("pid", jsonArray.optJSONObject(0)
								.optInt("pid"));// ID
						// type 1 商场停车场 2 附近停车场
						intent.putExtra("carPark", 1);
						// On the mall-list paths the detail screen is started for a result with
						// request code 200. The verson4 indoor path further down uses plain
						// startActivity instead.
						startActivityForResult(intent, 200);
					} else if (mallparking == 0 && park == 1) {
						intent = new Intent(AllItemActivity.this,
								ParkDetailsActivityV4.class);
						// Outside entries supply their id under the key "id", not "pid", but it is
						// sent in the same pid extra.
						intent.putExtra("pid", outJsonArray.optJSONObject(0)
								.optInt("id"));// ID
						// type 1 商场停车场 2 附近停车场
						intent.putExtra("carPark", 2);
						startActivityForResult(intent, 200);
					} else {
						intent = new Intent(AllItemActivity.this,
								ParkingLotListActivity.class);
						startActivity(intent);
					}
				}
			} else if (ReleaseConfig.getParkType(AllItemActivity.this) == ReleaseConfig.ParkEnum.verson3) {
				JSONObject jsonObject = new ParkListDB(AllItemActivity.this)
						.getMallParkListInfo();
				// verson3 considers only the mall list. A missing list, an m flag other than 1, or
				// an entry count other than one all lead to ParkingLotListActivity.
				if (jsonObject == null) {
					intent = new Intent(AllItemActivity.this,
							ParkingLotListActivity.class);
					startActivity(intent);
				} else {
					int mallparking = 0;
					int jsonObjectM = jsonObject.optInt("m");// 1有停车场 0没有停车场
					JSONArray jsonArray = new JSONArray();
					if (jsonObjectM == 1) {
						jsonArray = jsonObject.optJSONArray("d");
						mallparking = jsonArray.length();
					}
					if (mallparking == 1) {
						intent = new Intent(AllItemActivity.this,
								ParkDetailsActivityV4.class);
						intent.putExtra("pid", jsonArray.optJSONObject(0)
								.optInt("pid"));// ID
						// type 1 商场停车场 2 附近停车场
						intent.putExtra("carPark", 1);
						startActivityForResult(intent, 200);
					} else {
						intent = new Intent(AllItemActivity.this,
								ParkingLotListActivity.class);
						startActivity(intent);
					}
				}
			}else if (ReleaseConfig.getParkType(AllItemActivity.this) == ReleaseConfig.ParkEnum.verson4) {
				// For these three mids, verson4 repeats the verson3 mall-list logic. For all other
				// mids it reads a ParkListIndoorEntity and falls back to ParkListActivityV4
				// instead of ParkingLotListActivity.
				if(Common.getMid(AllItemActivity.this).equals("188")||
						Common.getMid(AllItemActivity.this).equals("155")||
						Common.getMid(AllItemActivity.this).equals("275")) {
					JSONObject jsonObject = new ParkListDB(AllItemActivity.this)
							.getMallParkListInfo();
					if (jsonObject == null) {
						intent = new Intent(AllItemActivity.this,
								ParkingLotListActivity.class);
						startActivity(intent);
					} else {
						int mallparking = 0;
						int jsonObjectM = jsonObject.optInt("m");// 1有停车场 0没有停车场
						JSONArray jsonArray = new JSONArray();
						if (jsonObjectM == 1) {
							jsonArray = jsonObject.optJSONArray("d");
							mallparking = jsonArray.length();
						}
						if (mallparking == 1) {
							intent = new Intent(AllItemActivity.this,
									ParkDetailsActivityV4.class);
							intent.putExtra("pid", jsonArray.optJSONObject(0)
									.optInt("pid"));// ID
							// type 1 商场停车场 2 附近停车场
							intent.putExtra("carPark", 1);
							startActivityForResult(intent, 200);
						} else {
							intent = new Intent(AllItemActivity.this,
									ParkingLotListActivity.class);
							startActivity(intent);
						}
					}
				}else{
					// Shows ParkListActivityV4 when the entity is null, its data is null, or the
					// data size is anything other than 1, including 0. Only a single entry opens
					// the detail screen directly, using that entry's getID() as pid and carPark 1.
					ParkListIndoorEntity parkListEntity = new ParkListDB(AllItemActivity.this).getParkInfo();
					if(parkListEntity == null) {
						intent = new Intent(AllItemActivity.this,
								ParkListActivityV4.class);
						startActivity(intent);
					}else {
						if (parkListEntity.getData() != null) {
							if (parkListEntity.getData().size() == 1) {
								intent = new Intent(AllItemActivity.this,
										ParkDetailsActivityV4.class);
								intent.putExtra("pid", parkListEntity.getData()
										.get(0).getID());// ID
								intent.putExtra("carPark", 1);
								startActivity(intent);
							} else {
								intent = new Intent(AllItemActivity.this,
										ParkListActivityV4.class);
								startActivity(intent);
							}
						} else {
							intent = new Intent(AllItemActivity.this,
									ParkListActivityV4.class);
							startActivity(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * Maps the mid to an article id by exact string match. For example, "184" gives APP_LAPP_URL +
	 * "article/detail?id=119&_mid=184". The "217" entry uses a fixed host instead of APP_LAPP_URL.
	 * Any mid not listed returns the empty string, and onClick still passes that on as the url
	 * extra.
	 */
	private String getCooperateUrl(String mid){
		String url = "";
		if (mid.equals("185")) {
			url = Constant.APP_LAPP_URL + "article/detail?id=84" + "&_mid=" + mid;
		} else if (mid.equals("184")) {
			url = Constant.APP_LAPP_URL + "article/detail?id=119" + "&_mid=" + mid;
		} else if (mid.equals("183")) {
			url = Constant.APP_LAPP_URL + "article/detail?id=120" + "&_mid=" + mid;
		} else if (mid.equals("161")) {
			url = Constant.APP_LAPP_URL + "article/detail?id=121" + "&_mid=" + mid;
		} else if (mid.equals("119")) {
			url = Constant.APP_LAPP_URL + "article/detail?id=122" + "&_mid=" + mid;
		} else if (mid.equals("217")) {
			url = "http://app.example/article/detail?id=406" + "&_mid=" + mid;
		}
		return url;
	}
}
