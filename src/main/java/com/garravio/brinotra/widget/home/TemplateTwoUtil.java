/*
 * Loads the icon-grid configuration for the current mid and hands it to an
 * IDataLoadCompletedLinstener. getVersionData posts to the version endpoint and compares the
 * returned "v" with a per-mid version list kept in TemplateTwoData. When that version differs it
 * saves the new one, and then it calls getTemplateTwoData, which reads a bundled assets JSON file
 * and invokes the listener. The version list and the saved configuration are each stored as a JSON
 * array string of objects keyed by an integer "mid", and the version and save helpers parse the
 * current mid with Integer.parseInt. JSON errors are printed and swallowed, so a failure ends with
 * no callback rather than an exception.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.GroupConfig;
import com.garravio.brinotra.data.BrinotraAppStyleData;
import com.garravio.brinotra.data.TemplateTwoData;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateTwoUtil {

    /**
     * Receives one grid configuration as getTemplateTwoData passes it: the entry's "d" item array,
     * its "idl" and "ill" integers, and its "mbgc" string as bgColor, in that order.
     */
    public interface IDataLoadCompletedLinstener{
        void onDataLoadCompleted(JSONArray jsonArray,int isRightLine,int isBottomLine,String bgColor);
    }

    /**
     * 先判断 版本 如果版本有更新 就重新取最新的数据 通过加载本地数据 判断数据mid存不存在 来更新是否当前mid的数据加载过
     * @param context
     * @param linstener
     */
    static void getVersionData(final Context context, final IDataLoadCompletedLinstener linstener ){
        // The request carries only pm=1, and the response is read as a JSON object whose "v" field
        // holds the server version.
        Map<String, String> map = new HashMap<>();
        map.put("pm", "1");
        WebAPI.getInstance(context).requestPost(Constant.GET_VERSION, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HomeWidgetUtil.println("小图标版本数据" + response);
                        try {
                            final JSONObject jo = new JSONObject(response);
                            // When the result check is not 1, the local default asset
                            // configuration is read and passed to the listener.
                            if (CheckCallback.checkHttpResult(context, jo) == 1) {
                                int version = jo.optInt("v");
                                // When the versions match, data is loaded again only if no saved
                                // entry exists for this mid; otherwise the method ends without
                                // calling the listener. A different or first-seen version is
                                // stored before the assets are read.
                                if(checkVersion( context,version)){
                                    JSONObject jsonObject = getLocalData(context);
                                    if (jsonObject!=null){
                                        HomeWidgetUtil.println("判断版本相同=====小图标本地配置有数据==已经加载过数据了不再加载数据");
                                    }else{
                                        //版本号相同但本地没有当前mid的数据时 加载一次数据
                                        HomeWidgetUtil.println("小图标本地配置数据为空");
                                        getTemplateTwoData(context,linstener);
                                    }
                                }else{
                                    saveVersion( context,version);
                                    getTemplateTwoData(context,linstener);
                                }
                            } else {
                                Common.println("小图标   ====== 服务器没有配置信息  读取本地默认配置信息");
                                getTemplateTwoData(context,linstener);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HomeWidgetUtil.println("小图标版本数据：error" + error);

                    }
                });
    }

    /**
     * 如果为空 则显示首次使用 就获取最新的数据
     * 如果版本不同 则更新版本 并且获取最新的数据
     * 只有版本相同时返回true
     */
    private static boolean checkVersion(Context context, int version){
        String versionText = version+"";
        boolean isSameVersion = false;
        if(TextUtils.isEmpty(versionText)){
            isSameVersion = false;
        }else{
            HomeWidgetUtil.println("小图标本地版本："+getVersionByMid(context)+":"+"小图标服务器版本:"+version);
            // An empty stored version list counts as first use and returns false, so the caller
            // saves the version and loads data.
            if(TextUtils.isEmpty(TemplateTwoData.getTemplateTwoVersion(context))){
                HomeWidgetUtil.println("小图标首次");
                isSameVersion =  false;
            }else if(version==getVersionByMid(context)){
                HomeWidgetUtil.println("小图标版本相同");
                isSameVersion = true;
            }else if(version!=getVersionByMid(context)){
                HomeWidgetUtil.println("小图标版本不同");
                isSameVersion = false;
            }
        }
        return isSameVersion;
    }

    /**
     * 通过mid 获取本地保存的版本号 没有则返回-1
     * @return
     */
    private static int getVersionByMid(Context context ){
        // Scans the stored list and returns the "v" of the first entry whose mid matches. No
        // match, an empty list or unparsable JSON leaves the result at -1.
        int result = -1;
        // Integer.parseInt throws NumberFormatException for a non-numeric mid, and the
        // JSONException handler below does not catch it.
        int currentMid = Integer.parseInt(Common.getMid(context));
        int v = -1;
        try {
            if(!TextUtils.isEmpty(TemplateTwoData.getTemplateTwoVersion(context))){
                JSONArray jsonArray = new JSONArray(TemplateTwoData.getTemplateTwoVersion(context));
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jo = jsonArray.optJSONObject(i);
                    int mid = jo.optInt("mid");
                    if (currentMid == mid){
                        result = jo.optInt("v");
                        break;
                    }else{
                        result = v;
                    }
                }
            }else{
                result = v;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 本地保存从服务器里获取到的版本信息
     * @param version
     */
    private static void saveVersion(Context context, int version){
        int currentMid = Integer.parseInt(Common.getMid(context));
        try {
            boolean isVersion = false;
            // There are three outcomes: update the matching entry's "v" in place, append a new
            // {mid, v} entry when none matches, or start a one-element array when nothing is
            // stored. Each outcome writes the whole array back.
            if(!TextUtils.isEmpty(TemplateTwoData.getTemplateTwoVersion(context))){
                JSONArray jsonArray = new JSONArray(TemplateTwoData.getTemplateTwoVersion(context));
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jo = jsonArray.optJSONObject(i);
                    int mid = jo.optInt("mid");
                    if (currentMid == mid){
                        HomeWidgetUtil.println("小图标本地有版本信息:");
                        // optJSONObject returns the element itself, so changing jo also changes
                        // jsonArray and serialising jsonArray saves the new version. For example,
                        // [{"mid":12,"v":3}] with mid 12 and version 4 becomes [{"mid":12,"v":4}].
                        jo.put("v",version);
                        TemplateTwoData.setTemplateTwoVersion(context, jsonArray.toString());
                        isVersion = true;
                        break;
                    }
                }
                //如果没有找到对应的mid版本信息 就插入这条信息
                if (!isVersion){
                    HomeWidgetUtil.println("小图标没有找到相关版本信息 插入数据");
                    JSONObject jo = new JSONObject();
                    jo.put("mid",currentMid);
                    jo.put("v",version);
                    jsonArray.put(jo);
                    TemplateTwoData.setTemplateTwoVersion(context, jsonArray.toString());
                }
            }else{
                HomeWidgetUtil.println("小图标本地无版本信息");
                JSONArray jsonArray = new JSONArray();
                JSONObject jobj = new JSONObject();
                jobj.put("mid",currentMid);
                jobj.put("v",version);
                jsonArray.put(jobj);
                TemplateTwoData.setTemplateTwoVersion(context, jsonArray.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回本地保存的当前mid的配置数据 没有则返回null
     * @param context
     * @return
     */
    public static JSONObject getLocalData(Context context){
        JSONObject jo = null;
        int currentMid = Integer.parseInt(Common.getMid(context));
        try {
            // An empty stored string makes this constructor throw, and the handler below then
            // returns null.
            JSONArray jsonArray = new JSONArray(TemplateTwoData.getTemplateTwoData(context));
            HomeWidgetUtil.println("小图标本地数据"+jsonArray);
            for(int i=0;i<jsonArray.length();i++){
                jo = jsonArray.optJSONObject(i);
                int mid = jo.optInt("mid");
                if (currentMid == mid){
                    break;
                }
                // jo is reset after each non-matching element, so a loop that ends without a match
                // returns null instead of the last element.
                jo = null;
            }
            return jo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * 根据商场类型读取assets中的默认配置 找到当前mid的数据就回调
     * 集团商场找不到时 使用默认mid的数据
     * @param context
     */

    public static void getTemplateTwoData(final Context context, final IDataLoadCompletedLinstener linstener) {
        // The asset file depends on mall type and app style: mall 113 reads one of two files
        // chosen by whether the style equals 1, and any other mall reads Module.json.
        String data = "";
        if (Common.checkMall(context) == 113) {
            if (BrinotraAppStyleData.getBrinotraAppStyle(context) == 1){
                data = FileUtil.readAssets(context,"TaobaoModule.json");
            }else{
                data = FileUtil.readAssets(context,"MetroModule.json");
            }
        } else {
            data = FileUtil.readAssets(context,"Module.json");
        }
        try {
            // Unreadable or empty asset text makes this throw, and the catch ends the method
            // without a callback.
            JSONArray jsonArray =new JSONArray(data);
            boolean isAppItemLocationData =false;

            JSONArray defaultArray=null;
            int defaultIDL=0;
            int defaultILL=0;
            String defaultMBGC="";
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonDataObject = jsonArray.optJSONObject(i);
                    // The mid is compared as a string here, while the save and version helpers
                    // compare parsed ints. An exact match calls the listener at once and ends the
                    // scan.
                    if (jsonDataObject.optString("mid").equals(Common.getMid(context))) {
                        linstener.onDataLoadCompleted(jsonDataObject.optJSONArray("d"),
                                jsonDataObject.optInt("idl"),
                                jsonDataObject.optInt("ill"),
                                jsonDataObject.optString("mbgc"));
                        isAppItemLocationData = true;
                        break;
                    }else if (!GroupConfig.isGroupMall(context)){
                    }else {
                        // Only group malls reach this branch. The entry whose mid equals the
                        // R.string.mid resource is remembered as a fallback, and a later such
                        // entry replaces an earlier one.
                        String mid = context.getResources().getString(R.string.mid);
                        if (jsonDataObject.optString("mid").equals(mid)) {
                            defaultArray =jsonDataObject.optJSONArray("d");
                            defaultIDL =jsonDataObject.optInt("idl");
                            defaultILL =jsonDataObject.optInt("ill");
                            defaultMBGC =jsonDataObject.optString("mbgc");
                        }
                    }

                }
                // The fallback is used only when no exact match was found, so the listener fires
                // at most once per call. A non-group mall with no match gets no callback.
                if (isAppItemLocationData == false && defaultArray!=null){
                    linstener.onDataLoadCompleted(defaultArray,defaultIDL,defaultILL,defaultMBGC);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 1.判断本地有没有保存数据。
     * 2.本地数据里面是否有该mid的 配置数据
     * 3.如果没有 就加入该mid的 数据
     * 有就覆盖 原先数据
     */
    public static void saveTemplateTwoData(Context context ,JSONObject jsonObject) {
        HomeWidgetUtil.println("saveTemplateTwoData::::"+jsonObject);
        JSONObject jo = null;
        boolean isTemplate = false;
        int currentMid = Integer.parseInt(Common.getMid(context));
        try {
            // An existing entry for this mid keeps all its fields except "d", which is replaced by
            // the incoming array. Other fields of jsonObject, such as "idl", are not copied in
            // that case.
            if(!TextUtils.isEmpty(TemplateTwoData.getTemplateTwoData(context))){
                JSONArray jsonArray = new JSONArray(TemplateTwoData.getTemplateTwoData(context));
                for(int i=0;i<jsonArray.length();i++){
                    jo = jsonArray.optJSONObject(i);
                    int mid = jo.optInt("mid");
                    if (currentMid == mid){
                        HomeWidgetUtil.println("小图标有相同的配置数据");
                        // getJSONArray throws when jsonObject has no "d" array, and the catch then
                        // leaves the stored data unchanged.
                        JSONArray ja = jsonObject.getJSONArray("d");
                        jsonArray.getJSONObject(i).remove("d");
                        jsonArray.getJSONObject(i).put("d",ja);
                        TemplateTwoData.setTemplateTwoData(context, jsonArray.toString());
                        isTemplate = true;
                        break;
                    }
                }
                /**
                 * 如果没有相同的配置信息  就加入数据
                 */
                if (!isTemplate){
                    HomeWidgetUtil.println("小图标没有有相同的配置数据");
                    JSONArray ja = jsonArray;
                    // This appends the entry to the stored array. Entries previously stored
                    // for other mids are kept.
                    jsonObject.put("mid",currentMid);
                    ja.put(jsonObject);
                    TemplateTwoData.setTemplateTwoData(context, ja.toString());
                }
            }else{
                HomeWidgetUtil.println("小图标配置数据为空");
                // jsonObject itself gains the "mid" key before it is stored, so the caller's
                // object is changed as well.
                jsonObject.put("mid",currentMid);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                TemplateTwoData.setTemplateTwoData(context, jsonArray.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
