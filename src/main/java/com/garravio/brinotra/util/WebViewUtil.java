/*
 * Builds and filters addresses for an in-app web view. isLoadUrl decides from the scheme and a few
 * query markers whether a link is loaded in the view or left to the app. getUrl takes the fragment
 * off and passes the rest through appParameter. For whitelisted addresses, appParameter rebuilds
 * the query and appends session, device, location and language pairs from getUrlParameter; getUrl
 * then adds an optional extra pair and puts the fragment back. Nothing is kept between calls: each
 * call reads user data, configuration and the location singleton afresh.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.config.UserVipCardConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WebViewUtil {

    /**
     * 是否要加载
     *
     * @param url
     * @return
     * @throws UnsupportedEncodingException
     */
    public static boolean isLoadUrl(Activity mActivity, String url) throws UnsupportedEncodingException {
        // Starts as true, so a link with none of the three markers is loaded.
        boolean isLoadUrl = true;
        Common.println("isLoadUrl:" + Common.getProtocol(url));
        // A link with this custom scheme is never loaded, whatever its query holds.
        if (Common.getProtocol(url).equals("mallcooapp")) {
            isLoadUrl = false;
        } else {
            String parameters = Common.getQuery(url);
            Map<String, String> map = Common.getParseParameters(parameters);
            // Markers are searched in the raw address text, so a marker anywhere picks the branch,
            // but the value comes from the parsed query map. Branches are tried in the order
            // _targetType, _openpage, _searchheader, and the first match wins.
            if (url.contains("_targetType")) {
                String targetType = "";
                if (map.containsKey("_targetType")) {
                    targetType = URLDecoder.decode(
                            map.get("_targetType"), "UTF-8");
                }
                Common.println("targetType:" + targetType);
                // Stays -1 when the value is missing, empty, the text "null" or not a number.
                int iTargetType = -1;
                if (!TextUtils.isEmpty(targetType) && !targetType.equals("null")) {
                    try {
                        iTargetType = Integer.parseInt(targetType);
                    } catch (NumberFormatException e) {
                        // a type that is no number counts as none: the app handles the link
                        e.printStackTrace();
                    }
                }
                // Only the one target type equal to OPEN_NEW_WEBVIEW is loaded; every other
                // number, and -1, is not.
                if (iTargetType == HomeWidgetUtil.OPEN_NEW_WEBVIEW) {
                    isLoadUrl = true;
                } else {
                    isLoadUrl = false;
                }
            } else if (url.contains("_openpage")) {
                String _openpage = "";
                if (map.containsKey("_openpage")) {
                    _openpage = URLDecoder.decode(
                            map.get("_openpage"), "UTF-8");
                }
                Common.println("_openpage:" + _openpage);
                // Loading is refused only when the value is exactly "_openpage", as in
                // "?_openpage=_openpage"; empty, "null" or any other value is loaded, so the first
                // two tests never change the outcome.
                if (TextUtils.isEmpty(_openpage) || _openpage.equals("null") || !_openpage.equals("_openpage")) {
                    isLoadUrl = true;
                } else {
                    isLoadUrl = false;
                }
            } else if (url.contains("_searchheader")) {
                String _searchheader = "";
                if (map.containsKey("_searchheader")) {
                    _searchheader = URLDecoder.decode(
                            map.get("_searchheader"), "UTF-8");
                }
                Common.println("_searchheader:" + _searchheader);
                // Same rule as _openpage: only "_searchheader=_searchheader" stops the load.
                if (TextUtils.isEmpty(_searchheader) || _searchheader.equals("null") || !_searchheader.equals("_searchheader")) {
                    isLoadUrl = true;
                } else {
                    isLoadUrl = false;
                }
            }
        }
        return isLoadUrl;
    }

    /**
     * 粘合参数和url地址
     *
     * @param url
     * @return
     */
    public static String appParameter(Context context, String url) {
        // Scheme, host and path with no query; used only when the address is whitelisted.
        String getUrl = Common.getProtocol(url) + "://" + Common.getHost(url) + Common.getPath(url);
        // An address off the whitelist comes back unchanged, except that a "?" is added when it
        // has none.
        if (Constant.getUrlWhiteList(url)) {
            Common.println("getUrll:" + getUrl);
            String parameters = Common.getQuery(url);
            Map<String, String> map = Common.getParseParameters(parameters);
            Set<String> set = map.keySet();
            String parameter = "";
            Iterator<String> iterator = set.iterator();
            // Each pair is written back as "key=value&" in the map's iteration order, so "a=1&b=2"
            // becomes "a=1&b=2&". The trailing "&" lets the added pairs follow with no separator.
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                parameter += key + "=" + value + "&";
            }
            if (!TextUtils.isEmpty(parameter)) {
            }
            // The existing pairs are passed in so that a name already present is not added a
            // second time.
            parameter = parameter + getUrlParameter(context, parameter);
            url = getUrl + "?" + parameter;
        }
        // This guarantees a "?" in every result, which getUrl's logging relies on when it cuts at
        // "?".
        if (!url.contains("?")) {
            url = url + "?";
        }
        return url;
    }

    /**
     * 获取带参数的url地址
     *
     * @param redirecturl
     * @return
     */
    public static String getUrl(Context context, String redirecturl) {
        // Empty key and value, so no extra pair is appended.
        return getUrl(context, redirecturl, "", "");
    }

    public static String getUrl(Context context, String url, String key, String values) {

        Common.println("传入的url:" + url);
        String refStr = "";
        if (!TextUtils.isEmpty(Common.getUrlRef(url))) {
            refStr = Common.getUrlRef(url);
        }
        url = url.lastIndexOf("#") > -1 ? url.substring(0, url.lastIndexOf("#")) : url;
        String _url = appParameter(context, url);
        // Added only when both key and value are non-empty. For a non-whitelisted address with no
        // query the result looks like "...?&key=value".
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(values)) {
            _url = _url + "&" + key + "=" + values;
        }
        if (!TextUtils.isEmpty(refStr)) {
            _url = _url + "#" + refStr;
        }
        // the query carries the user's token and password, so only the address part is logged
        Common.println("重构过的url:" + _url.substring(0, _url.indexOf("?")));
        return _url;
    }

    /**
     * 获取url后面需要添加的参数<h6>
     * 自动截取有用的参数字符串
     *
     * @return
     */
    private static String getUrlParameter(Context context, String _getParameter) {
        // Built from "name=value&" pieces; the last "&" is removed before returning.
        String _getUrlParameter = "";
        String token = UserData.getUserToken(context);
        String uid = UserData.getUserUID(context);
        String mid = Common.getMid(context);
        String password = UserData.getUserPwd(context);
        String mobile = UserData.getUserAccount(context);
        int at = Common.checkMall(context);
        // Each presence test is a plain substring search of the incoming pairs. A pair such as
        // "_mid=5" therefore also counts as "mid=", and "_login_id=" also counts as "login_id=".
        if (!_getParameter.contains("_type=")) {
            _getUrlParameter += "_type=1&";
        }
        // Token, uid, mid and card number are added only when stored and non-empty. _type, _at and
        // _MGV are always added unless already present.
        if (!_getParameter.contains("_token=") && !TextUtils.isEmpty(token)) {
            _getUrlParameter += "_token=" + token + "&";
        }
        if (!_getParameter.contains("_m=") && !TextUtils.isEmpty(uid)) {
            _getUrlParameter += "_m=" + uid + "&";
        }

        if (!_getParameter.contains("_uid=") && !TextUtils.isEmpty(uid)) {
            _getUrlParameter += "_uid=" + uid + "&";
        }
        if (!_getParameter.contains("_mid=") && !TextUtils.isEmpty(mid)) {
            _getUrlParameter += "_mid=" + mid + "&";
        }

        if (!_getParameter.contains("mid=") && !TextUtils.isEmpty(mid)) {
            _getUrlParameter += "mid=" + mid + "&";
        }

        if (!_getParameter.contains("_at=")) {
            _getUrlParameter += "_at=" + at + "&";
        }

        if (!_getParameter.contains("_MGV=")) {
            _getUrlParameter += "_MGV=1&";
        }


        String userVipCardNumber = UserVipCardConfig.getUserVipCardNumber(context);
        if (!_getParameter.contains("login_id=") && !TextUtils.isEmpty(userVipCardNumber)) {
            _getUrlParameter += "login_id=" + userVipCardNumber + "&";
        }

        if (!_getParameter.contains("_login_id=") && !TextUtils.isEmpty(userVipCardNumber)) {
            _getUrlParameter += "_login_id=" + userVipCardNumber + "&";
        }

        // The location singleton is read with the application context. Without a fix, both
        // coordinates are sent as 0.
        BaiduLocationAPI mBaidu = BaiduLocationAPI.getInstance(context.getApplicationContext());
        if (mBaidu.mBDLocation != null) {
            if (!_getParameter.contains("_lat=")) {
                _getUrlParameter += "_lat=" + mBaidu.mBDLocation.getLatitude() + "&";
            }
            if (!_getParameter.contains("_lon=")) {
                _getUrlParameter += "_lon=" + mBaidu.mBDLocation.getLongitude() + "&";
            }
        } else {
            if (!_getParameter.contains("_lat=")) {
                _getUrlParameter += "_lat=0&";
            }
            if (!_getParameter.contains("_lon=")) {
                _getUrlParameter += "_lon=0&";
            }
        }


        if (ReleaseConfig.isOpenLanguageSetting(context)) {
            LanguageControl lControl = LanguageControl.getInstance(context);
            if (!_getParameter.contains("language=")) {
                // getLappString is appended as is, so it must supply its own name=value text.
                _getUrlParameter += lControl.getLappString() + "&";
            }
        }

        // Plain-named copies of the session pairs are added only for this mid value. Their tests
        // also match the underscored names, so an incoming "_token=" suppresses "token=".
        if (Common.getMid(context).equals("48")) {
            if (!_getParameter.contains("type=")) {
                _getUrlParameter += "type=1&";
            }
            if (!_getParameter.contains("token=") && !TextUtils.isEmpty(token)) {
                _getUrlParameter += "token=" + token + "&";
            }
            if (!_getParameter.contains("m=") && !TextUtils.isEmpty(uid)) {
                _getUrlParameter += "m=" + uid + "&";
            }
            if (!_getParameter.contains("mobile=") && !TextUtils.isEmpty(mobile)) {
                _getUrlParameter += "mobile=" + mobile + "&";
            }

            if (!_getParameter.contains("password=") && !TextUtils.isEmpty(password)) {
                _getUrlParameter += "password=" + password + "&";
            }
        }


        // Removes the trailing "&". An empty result stays empty, and appParameter then ends on "?"
        // or "&".
        if (!TextUtils.isEmpty(_getUrlParameter)) {
            _getUrlParameter = _getUrlParameter.substring(0, _getUrlParameter.length() - 1);
        }
        return _getUrlParameter;
    }
}
