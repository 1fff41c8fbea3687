/*
 * Static helpers shared across the app: debug logging and toasts, the current mall's ids, screen
 * and device checks, number and date formatting, image and web addresses, and reporting of user
 * behaviour. All date helpers go through parse, which accepts several server formats and returns
 * null when none fits; getDate turns that null into the current time. The behaviour part keeps
 * process-wide static lists of pages and loaded web addresses, so pages must add and remove
 * themselves in step with opening and closing. None of these lists is synchronised.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.ShareKeyData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.http.WebAPI;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 公共方法: log, mall id, screen sizes, dates, urls, behaviour upload.
 */
public class Common {
	/**
	 * This is also the format dayFrom writes, so getToday and the like return text that parse can
	 * read back.
	 */
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	/** the pages the user went through, oldest first (class names and web urls) */
	private static final List<Object> preActivityList = new ArrayList<Object>();
	/** web urls loaded in the app's web views, oldest first */
	private static final List<String> loadUrlList = new ArrayList<String>();
	/**
	 * Set by setPreAction, and compared in checkAppGoBackToWeb with the page just below the top of
	 * preActivityList.
	 */
	private static String preAction = "";
	private static final String DES_KEY = "brinotra";

	// ---------- log ----------
	public static void println(String message) {
		// Messages are logged only when Constant.LOG is on, and a null message is dropped.
		if (Constant.LOG && message != null) {
			System.out.println("===>>> " + message);
		}
	}

	public static void println(String tag, String message) {
		println(tag + ":" + message);
	}

	public static void buryPrintln(String message) {
		println("bury: " + message);
	}

	public static void Toast(Context context, String message) {
		Toast(context, "", message);
	}

	public static void Toast(Context context, String tag, String message) {
		// Toasts appear only when Constant.DEBUG is on; otherwise these calls do nothing.
		if (Constant.DEBUG) {
			Toast.makeText(context, tag + message, Toast.LENGTH_SHORT).show();
		}
	}

	// ---------- mall ----------
	/** The mall chosen at run time (MallData), else the one the app is built for (R.string.mid). */
	public static String getMid(Context context) {
		String mid = MallData.getMid(context);
		// An empty or missing choice falls back to the mall the build is made for.
		if (TextUtils.isEmpty(mid)) {
			mid = context.getResources().getString(R.string.mid);
		}
		return mid;
	}

	/** The mall's id as a number: its callers compare it with mall ids (and Constant puts it in hosts). */
	public static int getMid() {
		// This throws NumberFormatException if the mid is not a whole number.
		return Integer.parseInt(getMid(BrinotraApplication.getInstance().getApplicationContext()));
	}

	/** The app type of this build (sent as "_at"); the mall-specific screens test it. */
	public static int checkMall(Context context) {
		return Integer.parseInt(context.getResources().getString(R.string.app_type));
	}

	public static String getProjectConfigId(Context context) {
		String id = MallData.getProjectConfigId(context);
		// When no separate config id is stored, the mall id is used.
		return TextUtils.isEmpty(id) ? getMid(context) : id;
	}

	public static String getProjectAPPId(Context context) {
		String id = MallData.getProjectAppId(context);
		return TextUtils.isEmpty(id) ? context.getResources().getString(R.string.project_app_id) : id;
	}

	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return context.getPackageManager().getApplicationLabel(info).toString();
	}

	public static String getWeiXin() {
		return ShareKeyData.getWeixinKeyDate(BrinotraApplication.getInstance());
	}

	public static String getWeiXinSecret() {
		return ShareKeyData.getWeixinSecretDate(BrinotraApplication.getInstance());
	}

	public static String getSina() {
		return ShareKeyData.getSinaKeyDate(BrinotraApplication.getInstance());
	}

	public static String getSinaSecret() {
		return ShareKeyData.getSinaSecretDate(BrinotraApplication.getInstance());
	}

	public static String getSinaUrl(String sina) {
		// A plain account name is turned into a profile address on the service; anything that
		// starts with "http" is kept as it is.
		return sina.startsWith("http") ? sina : "http://weibo.com/" + sina;
	}

	public static void initYouzanSdk(Context context) {
		println("youzan: " + ReleaseConfig.isHaveYouzan(context));
	}

	public static String getYouzanShopUrl(Context context) {
		return Constant.getWebviewUrl() + getMid(context) + "/youzan/shop";
	}

	public static String getYouzanShopOrderUrl(Context context) {
		return Constant.getWebviewUrl() + getMid(context) + "/youzan/order";
	}

	public static String getTabUrl(Context context, int tab) {
		return Constant.getWebviewUrl() + getMid(context) + "/tab/" + tab;
	}

	/** Web tabs are tagged "tab_…". */
	public static boolean getIsTab(String tabTag) {
		return tabTag.startsWith("tab");
	}

	/** Replaces the api mark "##" and the "mid" path segment of an address template. */
	public static String getUrl(Context context, String url) {
		String api = Constant.getApiString();
		// The "m-##." form is replaced first, so an empty api string gives "m." rather than "m-.";
		// with api "x" it becomes "mx.", and every other "##" becomes "x".
		url = url.replace("m-##.", api.length() == 0 ? "m." : "m" + api + ".").replace("##", api);
		// Only a "/mid/" segment between two slashes is replaced.
		return url.replace("/mid/", "/" + getMid(context) + "/");
	}

	public static void startMainActivity(Context context, android.os.Bundle bundle) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.garravio.brinotra.MainActivity");
		// NEW_TASK lets a context that is not an activity start it; CLEAR_TOP closes any screens
		// above an existing main screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	// ---------- screen ----------
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2sp(Context context, float px) {
		// The same rounding, using the font scale: 30 px at scaledDensity 2 gives 15.
		return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void closeBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideInput(activity, view);
		}
	}

	/** Hides the soft keyboard of the activity's focused view, if any. */
	public static void hideInput(android.app.Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hideInput(activity, view);
		}
	}

	public static void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The distance in metres between two points given as longitude and latitude (great circle). */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// This is the haversine formula using the equatorial radius of 6378137 m; a, together with
		// the atan2 step, gives the central angle between the points.
		return 6378137 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------- device ----------
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service and no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isLocation(Context context) {
		android.location.LocationManager lm = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// True when either the GPS provider or the network provider is on.
		return lm != null && (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
	}

	/** False with a hint when Wi-Fi is off. */
	public static boolean checkWifiisOpenShowAlert(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean open = wm != null && wm.isWifiEnabled();
		if (!open) {
			Toast.makeText(context, R.string.common_open_wifi, Toast.LENGTH_SHORT).show();
		}
		return open;
	}

	/** Bluetooth LE needs Android 4.3. */
	public static boolean whetherOrNotOpenBt() {
		return Build.VERSION.SDK_INT >= 18;
	}

	public static boolean isBtOpen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public static void openBt() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			// enable() turns Bluetooth on without asking the user and returns at once; it needs
			// the Bluetooth admin permission.
			adapter.enable();
		}
	}

	public static void callPhone(String phone, Context context) {
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			// Processes are matched by a name equal to the package, so work running in the app's
			// other processes is not counted.
			if (info.processName.equals(context.getPackageName())
					&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static String getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// An empty task list, or no top activity, gives "".
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		ComponentName top = tasks.get(0).topActivity;
		return top.getClassName();
	}

	public static String getCrashFile() {
		return "/Brinotra/crash/";
	}

	/** Writes the user's uid and token for the beacon service. */
	public static void writeUserInfo(String path, String uid, String token) {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), path.replace("mnt/sdcard/", ""));
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			writer.write(uid + "," + token);
			writer.close();
		} catch (Exception e) {
			println("writeUserInfo: " + e.getMessage());
		}
	}

	// ---------- numbers and text ----------
	public static boolean isNumeric(String str) {
		// Only ASCII digits count, with no sign or decimal point; null and "" give false.
		return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
	}

	/** Drops a ".0" and keeps at most two decimals: "12.50" gives "12.5", "3.0" gives "3". */
	public static String decimalPlace(String number) {
		if (TextUtils.isEmpty(number)) {
			return "0";
		}
		try {
			// Rounding half up to two places happens first, so "1.005" becomes "1.01";
			// toPlainString keeps "100" from showing as "1E+2" after the zeros are stripped.
			BigDecimal value = new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
			return value.stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			// Text that is not a number comes back as given, and empty input gives "0".
			return number;
		}
	}

	/** Rounds to at most the given decimals and drops trailing zeros: ("12.345", 2) gives "12.35". */
	public static String decimalPlace(String number, int places) {
		if (TextUtils.isEmpty(number)) {
			return "0";
		}
		try {
			return new BigDecimal(number.trim()).setScale(places, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return number;
		}
	}

	public static String twoDecimal(double number) {
		// Locale.US keeps the decimal point a dot whatever the device language.
		return String.format(Locale.US, "%.2f", number);
	}

	/** Groups a card number in blocks of {@code size} characters. */
	public static String resolveString(int size, String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i += size) {
			if (i > 0) {
				sb.append(' ');
			}
			// With size 4, "1234567890" gives "1234 5678 90"; the last group may be shorter.
			sb.append(str, i, Math.min(str.length(), i + size));
		}
		return sb.toString();
	}

	/** A score such as "8.5": the whole part in big type, the rest in small type, in the given colour. */
	public static Spanned getScore(String score, int color, int bigSize, int smallSize) {
		String s = TextUtils.isEmpty(score) ? "0" : score;
		int dot = s.indexOf('.');
		// "8.5" gives a head of "8" and a tail of ".5"; a score with no dot is all head.
		String head = dot < 0 ? s : s.substring(0, dot);
		String tail = dot < 0 ? "" : s.substring(dot);
		// Only the RGB part is kept, so 0xFF3366CC becomes "#3366CC"; bigSize and smallSize are
		// not used, because the big and small tags set the type.
		String c = String.format("#%06X", 0xFFFFFF & color);
		return Html.fromHtml("<font color='" + c + "'><big>" + head + "</big><small>" + tail + "</small></font>");
	}

	public static String minuteToHour(int minute, Context context) {
		int h = minute / 60;
		int m = minute % 60;
		String hour = context.getString(R.string.common_hour);
		String min = context.getString(R.string.common_minute);
		// 135 gives 2 hours 15 minutes; under an hour only the minutes are shown, so 45 gives 45
		// minutes.
		return h > 0 ? h + hour + m + min : m + min;
	}

	public static List removeDuplicateWithOrder(List list) {
		// LinkedHashSet keeps the first copy of each element in its original order; elements need
		// matching equals and hashCode.
		return new ArrayList(new LinkedHashSet(list));
	}

	public static String md5shot(String str) {
		return getMD5Str(str);
	}

	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes two lower-case hex digits, so the result is always 32
				// characters; any failure gives "".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** DES (CBC, key as IV) of a password, in Base64, as the server reads "dp"/"pwd". */
	public static String encryptDES(String str) {
		try {
			byte[] key = DES_KEY.getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(key));
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	// ---------- dates ----------
	private static Date parse(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		// For text such as "/Date(1500+0800)/", the first run of digits is read as milliseconds
		// since the epoch, so this gives 1500 ms; the zone part after it is ignored.
		if (str.contains("Date(")) {
			return new Date(Long.parseLong(str.replaceAll("^\\D*(\\d+).*$", "$1")));
		}
		// 'T' and '/' are normalised so that ISO-style and slash-separated dates fit the same
		// patterns.
		String s = str.trim().replace('T', ' ').replace('/', '-');
		// The longest patterns come first because SimpleDateFormat reads only a prefix: trying
		// "yyyy-MM-dd" first would succeed on a full date-time and drop its time.
		String[] patterns = { DATE_TIME, "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.CHINA).parse(s);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	public static Date getDate(String str) {
		Date date = parse(str);
		// Empty or unreadable text becomes the current time, which the comparisons below then
		// treat as now.
		return date == null ? new Date() : date;
	}

	/** The time from start to end (server dates) as hours and minutes; unreadable dates give 0. */
	public static String getTimeDifference(String start, String end, Context context) {
		Date from = parse(start);
		Date to = parse(end);
		// Minutes are truncated, so a span of 90.5 minutes counts as 90.
		return minuteToHour(from == null || to == null ? 0 : (int) ((to.getTime() - from.getTime()) / 60000), context);
	}

	/** Rewrites a server date ("yyyy-MM-dd HH:mm:ss" and the like) in the given pattern; unreadable text stays. */
	public static String formatDateTime(String str, String pattern) {
		Date date = parse(str);
		// Read and rewritten with "yyyy年MM月dd日", a date-time keeps only its day. Text that fits no
		// pattern is returned unchanged, and null stays null.
		return date == null ? str : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String formatDate(String str, String pattern) {
		return formatDateTime(str, pattern);
	}

	public static String formatToDateTime(String str, String pattern) {
		return formatDateTime(str, pattern);
	}

	/** A date tab's title: the day's name ("今天") over the date in the pattern. */
	public static String formatToDateTime(String str, String label, String pattern) {
		return label + "\n" + formatDateTime(str, pattern);
	}

	private static String dayFrom(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// The current time of day is kept and only the day moves; month ends roll over.
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(c.getTime());
	}

	public static String getToday() {
		return dayFrom(0);
	}

	/** Today's date followed by a time of day, e.g. getToday(" 00:00:00"). */
	public static String getToday(String time) {
		// time is appended as given, so it must start with its own space.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date()) + time;
	}

	public static String getTomorrow() {
		return dayFrom(1);
	}

	/** The day after tomorrow. */
	public static String getAcquired() {
		return dayFrom(2);
	}

	private static boolean sameDay(String str, int days) {
		Date date = parse(str);
		// Both sides are reduced to yyyyMMdd, so only the calendar day counts; unreadable text
		// never matches.
		return date != null && new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date)
				.equals(formatDateTime(dayFrom(days), "yyyyMMdd"));
	}

	public static boolean checkDataIsToday(String str) {
		return sameDay(str, 0);
	}

	public static boolean checkDataIsTomorrow(String str) {
		return sameDay(str, 1);
	}

	public static String getWeek(String str, Context context) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDate(str));
		String[] weeks = context.getResources().getStringArray(R.array.common_week);
		// DAY_OF_WEEK counts from 1 for Sunday, so the array must start with Sunday; unreadable
		// text gives today's weekday.
		return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Negative when the time is still to come, 0 now, positive when past. */
	public static int checkTime(String str) {
		// Date.compareTo returns only -1, 0 or 1, never a distance.
		return new Date().compareTo(getDate(str));
	}

	/** Compares two times: negative, 0 or positive as the first is before, equal or after. */
	public static int checkToTime(String time, String other) {
		return getDate(time).compareTo(getDate(other));
	}

	public static int getDaysBetweenTwoDates(String from, String to) {
		long diff = getDate(to).getTime() - getDate(from).getTime();
		// Days are whole and truncated toward zero: 36 hours apart gives 1, and a to earlier than
		// from gives a negative count.
		return (int) (diff / (24L * 3600 * 1000));
	}

	/** Time left until the end, "N天M小时". */
	public static String daysBetweenWithHour(String end, Context context) {
		// A past or unreadable end is clamped to 0; 50 hours left gives 2 days and 2 hours.
		long diff = Math.max(0, getDate(end).getTime() - System.currentTimeMillis());
		long hours = diff / (3600 * 1000);
		return hours / 24 + context.getString(R.string.common_day) + hours % 24 + context.getString(R.string.common_hour);
	}

	/** Not started, going on, or over, for the span from st to et. */
	public static String getTimeInfo(String st, String et, Context context) {
		// The start is tested first, so a span whose start is still to come counts as not started
		// even if its end is already past.
		if (checkTime(st) < 0) {
			return context.getString(R.string.common_not_start);
		} else if (checkTime(et) > 0) {
			return context.getString(R.string.common_over);
		}
		return context.getString(R.string.common_going);
	}

	// ---------- images ----------
	/** An image of the image host, cut to width x height with cut type cst ("w_h_cst" suffix). */
	public static String getFullImgURL(String img, int width, int height, int cst) {
		if (TextUtils.isEmpty(img)) {
			return "";
		}
		// For img "a/b.jpg", 200, 100 and 1 this gives the host address of "a/b.jpg" followed by
		// "_200x100_1.jpg"; an empty img gives "".
		return getNormalImgURL(null, img) + "_" + width + "x" + height + "_" + cst + ".jpg";
	}

	/** With the JPEG quality (1-100) the image host encodes in. */
	public static String getFullImgURL(String img, int width, int height, int cst, int quality) {
		String url = getFullImgURL(img, width, height, cst);
		// The quality is added as a "q" query parameter, and only when there is an address.
		return url.length() == 0 ? url : url + "?q=" + quality;
	}

	public static String getFullImgUrl(String img, int width, int height, int cst) {
		return getFullImgURL(img, width, height, cst);
	}

	public static String getNormalImgURL(Context context, String img) {
		if (TextUtils.isEmpty(img)) {
			return "";
		}
		return img.startsWith("http") ? img : "http://" + Constant.IMAGE_HOST + (img.startsWith("/") ? img.substring(1) : img);
	}

	public static Bitmap GetRoundedCornerBitmap(Context context, Bitmap bitmap) {
		return GetRoundedCornerBitmap(context, bitmap, 8);
	}

	public static Bitmap GetRoundedCornerBitmap(Context context, Bitmap bitmap, int radiusDp) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// radiusDp is in dp and is turned into pixels for the current screen.
		float r = dip2px(context, radiusDp);
		canvas.drawRoundRect(new RectF(rect), r, r, paint);
		// SRC_IN keeps the bitmap only where the rounded rectangle was drawn, so the corners
		// outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	public static Bitmap bitmap2Gray(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns each pixel into its grey value while keeping its alpha.
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
		return out;
	}

	public static Bitmap convertToBlackWhite(Bitmap bitmap) {
		return bitmap2Gray(bitmap);
	}

	private static int parseColor(String color) {
		try {
			// A missing "#" is added, so "ff0000" and "#ff0000" give the same colour.
			return Color.parseColor(color.startsWith("#") ? color : "#" + color);
		} catch (IllegalArgumentException e) {
			// Text that is not a colour gives grey instead of throwing.
			return Color.GRAY;
		}
	}

	public static void setSelectedVipCardBg(String color, View view) {
		view.setBackgroundColor(parseColor(color));
	}

	public static void setSelectedVipCardBgV2(Context context, String color, View view) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(parseColor(color));
		// The colour rules are the same as in setSelectedVipCardBg, with rounded corners of 8 dp.
		d.setCornerRadius(dip2px(context, 8));
		view.setBackgroundDrawable(d);
	}

	// ---------- urls ----------
	public static String getProtocol(String url) {
		return url == null ? "" : TextUtils.isEmpty(Uri.parse(url).getScheme()) ? "" : Uri.parse(url).getScheme();
	}

	public static String getHost(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host == null ? "" : host;
	}

	public static String getPath(String url) {
		String path = url == null ? null : Uri.parse(url).getPath();
		return path == null ? "" : path;
	}

	public static String getQuery(String url) {
		if (url == null || url.indexOf('?') < 0) {
			return "";
		}
		String query = url.substring(url.indexOf('?') + 1);
		// "p?a=1&b=2#top" gives "a=1&b=2"; the fragment is cut off.
		return query.indexOf('#') < 0 ? query : query.substring(0, query.indexOf('#'));
	}

	/** The part after "#". */
	public static String getUrlRef(String url) {
		// This uses the last "#", so "a#b#c" gives "c".
		return url == null || url.lastIndexOf('#') < 0 ? "" : url.substring(url.lastIndexOf('#') + 1);
	}

	/** "a=1&b=2" as a map, values as written. */
	public static Map<String, String> getParseParameters(String parameters) {
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(parameters)) {
			return map;
		}
		for (String pair : parameters.split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 takes only pairs with a non-empty name before "=". The value keeps any later
			// "=", so "u=x=y" maps u to "x=y". A bare "b" maps to "", and a repeated name keeps
			// its last value.
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			} else if (pair.length() > 0) {
				map.put(pair, "");
			}
		}
		return map;
	}

	public static Map<String, String> getParseParametersWithDecode(String parameters) {
		Map<String, String> map = getParseParameters(parameters);
		for (Map.Entry<String, String> e : map.entrySet()) {
			try {
				// URLDecoder also turns "+" into a space.
				e.setValue(URLDecoder.decode(e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException ignored) {
				// keep as written
			}
		}
		return map;
	}

	/** The javascript that tells a web page which app page it came back from. */
	public static String getJSUrl(Context context, boolean isAddPreActivity, String preActivity) {
		if (isAddPreActivity) {
			// preActivity is pushed onto the list of pages only when isAddPreActivity is set; the
			// script is built either way.
			preActivityList.add(preActivity);
		}
		// The page name and the mall id are placed inside single quotes exactly as they are, so
		// they must not contain quotes.
		return "javascript:appGoBack('" + preActivity + "','" + getMid(context) + "')";
	}

	public static void setPreAction(String url) {
		preAction = url;
	}

	public static void addLoadUrl(String url) {
		// Duplicates are kept, and isBehind relies on them when it looks at the last load of a
		// url.
		loadUrlList.add(url);
	}

	public static boolean isHaveUrl(String url) {
		return loadUrlList.contains(url);
	}

	/** Whether url was loaded after tagUrl. */
	public static boolean isBehind(String tagUrl, String url) {
		int tag = loadUrlList.indexOf(tagUrl);
		// This compares the first load of tagUrl with the last load of url: after loads A, B, A,
		// both isBehind(A, B) and isBehind(B, A) are true.
		return tag >= 0 && loadUrlList.lastIndexOf(url) > tag;
	}

	public static void deleteUrl(String url) {
		// Only the first matching entry is removed.
		loadUrlList.remove(url);
	}

	/** Drops the last url of a web view's history. */
	public static void deleteUrl(List<String> urls) {
		if (!urls.isEmpty()) {
			urls.remove(urls.size() - 1);
		}
	}

	// ---------- behaviour upload ----------
	public static List<Object> getPreActivityList() {
		// The live list is returned, not a copy, so changes made by callers affect the reporting.
		return preActivityList;
	}

	public static void clearPreActivityList() {
		preActivityList.clear();
	}

	/** Takes the closing page off the list of pages gone through. */
	public static void popUpClass(String className) {
		// The latest entry with that name is removed, so an earlier copy of the same page stays.
		int i = preActivityList.lastIndexOf(className);
		if (i >= 0) {
			preActivityList.remove(i);
		}
	}

	public static String getDetailsId(Intent intent) {
		String id = intent == null ? null : intent.getStringExtra("detailId");
		return id == null ? "" : id;
	}

	/**
	 * These listeners are shared by all uploads; answers and failures are only logged.
	 */
	private static final Response.Listener<String> IGNORE = new Response.Listener<String>() {
		@Override
		public void onResponse(String s) {
			println("upload: " + s);
		}
	};
	private static final Response.ErrorListener IGNORE_ERROR = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			println("upload failed: " + error.getMessage());
		}
	};

	/** Reports a user action (UserActions.UserActionEnum) on a page. */
	public static void uploadBehavior(Context context, UserActions.UserActionEnum action, String page) {
		uploadBehavior(context, action, page, "");
	}

	public static void uploadBehavior(UserActions.UserActionEnum action, String page) {
		uploadBehavior(BrinotraApplication.getInstance(), action, page, "");
	}

	/** With the id of the thing acted on (a tab, a detail). */
	public static void uploadBehavior(Context context, UserActions.UserActionEnum action, String page, String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// The action is sent as its ordinal, so reordering UserActionEnum changes the numbers the
		// server receives; its name goes along in "an".
		map.put("a", String.valueOf(action.ordinal()));
		map.put("an", action.name());
		map.put("p", page);
		// "m" carries the user's uid as UserData returns it.
		map.put("m", UserData.getUserUID(context));
		WebAPI.getInstance(context).requestPost(Constant.UPLOAD_BEHAVIOR, map, IGNORE, IGNORE_ERROR);
	}

	private static void uploadPage(Context context, String from, String to, String detailId, String detailTitle) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("f", from);
		map.put("t", to);
		map.put("did", detailId);
		map.put("dt", detailTitle);
		map.put("m", UserData.getUserUID(context));
		WebAPI.getInstance(context).requestPost(Constant.UPLOAD_ACTIVITY, map, IGNORE, IGNORE_ERROR);
	}

	private static String last() {
		// This is the page on top of the list, or "" when none has been recorded.
		return preActivityList.isEmpty() ? "" : String.valueOf(preActivityList.get(preActivityList.size() - 1));
	}

	/** A page opened: reported with the page before it, then put on the list. */
	public static void uploadGoForward(Context context, String page, String detailId, String detailTitle) {
		// The report is sent before the page is added, so "from" is the previous top page rather
		// than the page itself.
		uploadPage(context, last(), page, detailId, detailTitle);
		preActivityList.add(page);
	}

	/** Back on a page from the page above it. */
	public static void uploadGoBack(Context context, String page, String detailId, String detailTitle) {
		// The list is left unchanged; the closing page is taken off separately through popUpClass.
		uploadPage(context, last(), page, detailId, detailTitle);
	}

	/** Back in the app from a web page. */
	public static void uploadWebGoBackToApp(Context context, String url, String detailId, String detailTitle) {
		// The "to" side is the class name of the context, so the context must be the page returned
		// to.
		uploadPage(context, url, context.getClass().getName(), detailId, detailTitle);
	}

	/** Leaving an app page back to the web page that opened it. */
	public static void checkAppGoBackToWeb(Context context, String detailId, String detailTitle) {
		// A report is sent only when the page just below the top is the web page last set by
		// setPreAction; otherwise nothing is sent.
		if (!TextUtils.isEmpty(preAction) && preActivityList.size() > 1
				&& preAction.equals(preActivityList.get(preActivityList.size() - 2))) {
			uploadPage(context, context.getClass().getName(), preAction, detailId, detailTitle);
		}
	}
}
