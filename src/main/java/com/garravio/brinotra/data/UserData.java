/*
 * Persists the signed-in user's profile and credential strings in the shared preferences
 * singleton, one key per field, with get, set and del methods for most fields. Getters turn a
 * missing key into "", setters overwrite, and del methods remove the key so the matching getter
 * falls back to "". exitLogin chains several del calls and then wipes WebView cookies. Every
 * method passes its context to SharedPreferencesData.getInstance, which keeps only the first
 * context it was given.
 */
package com.garravio.brinotra.data;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

//这是用户信息接口
public class UserData {
	/**
	 * Keys for the logged-in user's profile and credentials.
	 */
	private static String userName = "UserData_name";
	/**
	 * The stored key is "UserData_u", not the field name.
	 */
	private static String userID = "UserData_u";
	/**
	 * All these keys share the one "BRINOTRA" file with the other data classes, so the "UserData_"
	 * prefix is what keeps, for example, "UserData_url" apart from CydycData's
	 * "CydycData_user_url".
	 */
	private static String userNick = "UserData_nick";
	private static String userSex = "UserData_sex";
	private static String userUrl = "UserData_url";
	private static String userPhone = "UserData_phone";
	private static String userPwd = "UserData_pwd";
	private static String userAccount = "UserData_account";
	private static String userToken = "UserData_token";
	// 删除cydyc 的cookie
	private static String cydycRemoveCookie = "cydyc_remove_cookie";
	
	/**
	 * 退出登录
	 * */
	public static void exitLogin(Context context) {
		// Clears uid, token, name, password and account; phone, nick, sex and photo URL are kept.
		delUserUID(context);
		// Each del call commits on its own, so logout performs five synchronous writes on the
		// calling thread before cookies are touched.
		delUserToken(context);
		delUserName(context);
		delUserPwd(context);
		delUserAccount(context);
		// Only WebView cookies are cleared; the "cookie" string kept by HttpData stays in
		// preferences.
		removeCookies(context);
	}

	/**
	 * CookieSyncManager and the two CookieManager remove calls are deprecated APIs, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	private static void removeCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes every WebView cookie of the app, session and persistent alike, not only ones
		// tied to this user.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
	}

	/**
	 * Returns "" when no user id is saved.
	 */
	public static String getUserUID(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userID);
		// A null read means the key was never written or was removed by delUserUID; after this
		// mapping, a stored "" and a missing key look the same to callers.
		if (data == null) {
			return "";
		}
		return data;
	}

	/**
	 * The parameter named userName holds the uid value.
	 */
	public static void setUserUID(Context context, String userName) {
		// Passing null here acts like delUserUID, because SharedPreferences treats putString with
		// a null value as removing the key.
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userID, userName);
	}

	public static void delUserUID(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userID);
	}	
	
	/**
	 * "" when no token is saved, as after exitLogin.
	 */
	public static String getUserToken(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userToken);
		if (data == null) {
			return "";
		}
		return data;
	}

	/**
	 * Same null rule as setUserUID: a null token removes the key, so getUserToken then returns "".
	 */
	public static void setUserToken(Context context, String usertoken) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userToken, usertoken);
	}

	public static void delUserToken(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userToken);
	}

	/**
	 * Removes the display name only.
	 */
	public static void delUserName(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userName);
	}
	
	public static String getUserName(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userName);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setUserName(Context context, String name) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userName, name);
	}

	public static String getUserPhone(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userPhone);
		if (data == null) {
			return "";
		}
		return data;
	}

	public static void setUserPhone(Context context, String phone) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userPhone, phone);
	}

	/**
	 * delUserNick, delUserSex and delUserUrl, like this one, are reached only by direct calls;
	 * exitLogin does not use them.
	 */
	public static void delUserPhone(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userPhone);
	}
	
	
	/**
	 * The parameter named phone holds the nickname.
	 */
	public static void setUserNick(Context context, String phone) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userNick, phone);
	}

	public static void delUserNick(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userNick);
	}

	public static String getUserNick(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userNick);
		if (data == null) {
			return "";
		}
		return data;
	}

	/**
	 * The gender string is stored exactly as given; no set of allowed values is checked.
	 */
	public static void setUserSex(Context context, String gender) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userSex, gender);
	}

	public static void delUserSex(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userSex);
	}

	public static String getUserSex(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userSex);
		if (data == null) {
			return "";
		}
		return data;
	}

	/**
	 * Stores the photo URL string.
	 */
	public static void setUserUrl(Context context, String photoURL) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userUrl, photoURL);
	}

	public static void delUserUrl(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userUrl);
	}

	public static String getUserUrl(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userUrl);
		if (data == null) {
			return "";
		}
		return data;
	}

	/**
	 * The parameter named thirdUID is the value stored under the password key.
	 */
	public static void setUserPwd(Context context, String thirdUID) {
		// Whatever string is passed is written unchanged, and exitLogin later removes it through
		// delUserPwd.
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userPwd, thirdUID);
	}

	public static void delUserPwd(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userPwd);
	}

	/**
	 * The value is kept as plain text in preferences; "" when absent.
	 */
	public static String getUserPwd(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userPwd);
		if (data == null) {
			return "";
		}
		return data;
	}

	/**
	 * The parameter named register is the stored account value.
	 */
	public static void setUserAccount(Context context, String register) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(
				userAccount, register);
	}

	public static void delUserAccount(Context context) {
		SharedPreferencesData.getInstance(context).removeSharedPreferences(
				userAccount);
	}

	/**
	 * "" after exitLogin, since that call removes the key.
	 */
	public static String getUserAccount(Context context) {
		String data = SharedPreferencesData.getInstance(context)
				.getSharedPreferences(userAccount);
		if (data == null) {
			return "";
		}
		return data;
	}
}
