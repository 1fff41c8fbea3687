/*
 * Decides whether a WebView should load a URL, and rewrites URLs with the app's configuration
 * parameters. isLoadUrl looks for marker parameters. getUrl rebuilds the query of whitelisted URLs
 * and appends the defaults from getUrlParameter. getRedirectUrl drops the fragment, runs getUrl,
 * adds one optional pair and runs getUrl again.
 */
package com.garravio.webcore.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;

public class WebViewUtil {


    /**
     * 是否加载URL
     * 判断标志，当含有_targetType这个参数时，就要根据类型判断是否加载URL
     */
    public static boolean isLoadUrl(Activity context, String url) throws UnsupportedEncodingException {

        // URLs with this scheme are never loaded.
        if (Common.getProtocol(url).equals("mallcooapp")) {
            return false;
        } else {


            Map<String, String> map = Common.getParseParameters(Common.getQuery(url));

            //targettype 为4表示不需要去调用newtabnativeprect中去了
            if (url.contains("_targetType")) {
                String targettype = "";
                if (map.containsKey("_targetType")) {
                    targettype = URLDecoder.decode(map.get("_targetType"), "UTF-8");
                }
                Common.println("targetType:" + targettype);
                if (TextUtils.isEmpty(targettype) || targettype.equals("null")) {
                    return false;
                } else {
                    // Only 4 lets the URL load; a value that is not a number does not.
                    try {
                        int type = Integer.parseInt(targettype);
                        return type == 4;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
            } else if (url.contains("_openpage")) {
                String openpage;
                if (map.containsKey("_openpage")) {
                    openpage = URLDecoder.decode(map.get("_openpage"), "UTF-8");
                } else {
                    openpage = "";
                }
                // Loads unless _openpage is exactly true: _openpage=true gives false, _openpage=1
                // gives true.
                if (TextUtils.isEmpty(openpage) || openpage.equals("null") || !openpage.equals("true")) {
                    return true;
                }
                return false;
            } else if (url.contains("_searchheader")) {
                String openpage;
                if (map.containsKey("_searchheader")) {
                    openpage = URLDecoder.decode(map.get("_searchheader"), "UTF-8");
                } else {
                    openpage = "";
                }
                // Loads unless the value equals the literal _searchheader.
                if (TextUtils.isEmpty(openpage) || openpage.equals("null") || !openpage.equals("_searchheader")) {
                    return true;
                }
                return false;
            }
            return true;
        }
    }


    /**
     * 添加一些配置参数例如：_appId，_pjcId,_type
     */
    public static String getUrl(Context context, String url) {


        Common.println("getUrl:" + url);

        //去掉了参数，去掉#之类的
        String newUrl = Common.getProtocol(url) + "://" + Common.getHost(url) + Common.getPath(url);

        //有再添加
        String urlParm = "";
        // Keeps the fragment so it can be put back after the query is rebuilt.
        if (!TextUtils.isEmpty(Common.getUrlRef(url))) {
            urlParm = Common.getUrlRef(url);
        }

        Common.println("getUrl未处理的url:" + url);
        // Only whitelisted URLs get their query rebuilt. Others keep their original form,
        // fragment included.
        boolean whiteListed = Constant.getUrlWhiteList(url);
        if (whiteListed) {
            //分解
            Map<String, String> map = Common.getParseParameters(Common.getQuery(url));
            Set<String> set = map.keySet();
            String parm = "";
            for (String key : set) {
                String value = map.get(key);
                parm += key + "=" + value + "&";
                Common.println("key:" + key + ":value:" + value);
            }
            //添加参数
            parm += getUrlParameter(context, map);
            url = newUrl + "?" + parm;
        }

        Common.println("getUrl重构过的url:" + url);

        //再加回#后面的部分
        if (whiteListed && !TextUtils.isEmpty(urlParm)) {
            // A non-whitelisted URL still has its fragment, so it is only added back to a rebuilt URL.
            url += "#" + urlParm;
        }
        // Guarantees a ? so that callers can append &key=value.
        if (!url.contains("?")) {
            url += "?";
        }

        return url;
    }


    /**
     * 添加一些配置参数例如：_appId，_pjcId,_type
     */
    public static String getRedirectUrl(Context context, String url) {
        return getRedirectUrl(context, url, "", "");
    }

    /**
     * 添加一些配置参数例如：_appId，_pjcId,_type
     */
    public static String getRedirectUrl(Context context, String url, String key, String value) {
        if (url.lastIndexOf("#") > -1) {
            //去掉#后面的部分
            url = url.substring(0, url.lastIndexOf("#"));
        }
        String mUrl = getUrl(context, url);
        // Both key and value must be non-empty. The pair follows the ? that getUrl guarantees, and
        // the second getUrl pass folds it into a whitelisted query; the defaults are already
        // present then, so none are added twice.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            mUrl += "&" + key + "=" + value;
        }
        //重构
        mUrl = getUrl(context, mUrl);
        Common.println("redirecturl:" + url);
        return mUrl;
    }


    /**
     * Returns the missing defaults joined with &, without a trailing one. _type is matched
     * exactly, _appId and _pjcId by substring. For example, an empty map gives
     * _type=1&_appId=A&_pjcId=P, and a map holding all three gives an empty string.
     */
    private static String getUrlParameter(Context context, Map<String, String> map) {
        Set<String> keys = map.keySet();
        String mallId = Common.getProjectAPPId(context);
        String projectConfigId = Common.getProjectConfigId(context);
        boolean isType = false, isAppId = false, isPjcId = false;
        String parm = "";
        for (String key : keys) {
            String value = map.get(key);
            if (key.equals("_type")) {
                isType = true;
            } else if (key.contains("_pjcId")) {
                isPjcId = true;
            } else if (key.contains("_appId")) {
                isAppId = true;
            }
        }

        if (!isType) {
            parm += "_type=1&";
        }

        if (!isAppId) {
            parm += "_appId=" + mallId + "&";
        }

        if (!isPjcId) {
            parm += "_pjcId=" + projectConfigId + "&";
        }
        if (!TextUtils.isEmpty(parm)) {
            parm = parm.substring(0, parm.length() - 1);
        }
        return parm;
    }


}
