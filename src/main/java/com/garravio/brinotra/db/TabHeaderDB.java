/*
 * Keeps one JSON tab header text per mid in the TabHeader table. Each read and write comes in two
 * forms: one keyed by the mid Common.getMid returns for the held context, and one keyed by a mid
 * the caller passes in. insertTabHeaderInfo reads the row through query first, then inserts or
 * updates it. getTabHeaderInfo parses the stored text into a JSONObject. Every method closes the
 * database through DBStorage.closeDB after its statement.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态配置项数据库DB
 *
 */
public class TabHeaderDB {


    private Context context;
    private DBStorage dbStorage;
    public static final String MID = "mid";
    public static final String TABHEADER_INFO = "tabheaderinfo";
    public static final String TABLE_NAME = "TabHeader";

    public TabHeaderDB(Context context) {
        super();
        this.context = context;
        this.dbStorage = new DBStorage(this.context);
    }

    /**
     * 获取动态配置项信息
     *
     * @return
     */
    public JSONObject getTabHeaderInfo() {
        String tabheaderInfo;
        tabheaderInfo = query(Common.getMid(context));
        JSONObject jsonObject;
        try {
            // A missing row gives an empty string from query, which JSONObject rejects; the
            // JSONException is printed and null is returned.
            jsonObject = new JSONObject(tabheaderInfo);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getTabHeaderInfo(String mid) {
        String tabHeadStr;
        tabHeadStr = query(mid);
        JSONObject jsonObject;
        try {
            // Same parse as the no-argument form, but for the header stored under any mid, not
            // only the current one.
            jsonObject = new JSONObject(tabHeadStr);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将动态配置项信息保存至TabHeader数据库
     *
     * @param tabheaderStr
     */
    public void insertTabHeaderInfo(String tabheaderStr) {
        String mallStr = query(Common.getMid(context));
        // An empty result selects insert. A row holding empty text is treated as missing as well,
        // so insert then adds a second row for that mid.
        if (mallStr == null || mallStr.equals("")) {
            insert(tabheaderStr);
        } else {
            update(tabheaderStr);
        }
    }

    public void insertTabHeaderInfo(String tabheaderStr, String mid) {
        // The text comes first and the mid second here, the reverse of
        // MallConfigDB.insertMallInfo, so swapping the arguments would store the text under the
        // wrong key.
        String mallStr = query(mid);
        if (mallStr == null || mallStr.equals("")) {
            insert(tabheaderStr, mid);
        } else {
            update(tabheaderStr, mid);
        }
    }

    /**
     * 插入一条记录到数据库
     *
     * @param tabheaderInfo
     */
    private void insert(String tabheaderInfo) {
        ContentValues values = new ContentValues();
        // Common.getMid is called again here rather than passed down from insertTabHeaderInfo, so
        // the row is keyed by the mid current at the time of the write.
        values.put(MID, Common.getMid(context));
        values.put(TABHEADER_INFO, tabheaderInfo);
        this.dbStorage.insert(TABLE_NAME, values);
        this.dbStorage.closeDB();
    }

    /**
     * 更新数据库数据
     *
     * @param tabheaderInfo
     */
    private void update(String tabheaderInfo) {
        ContentValues values = new ContentValues();
        values.put(MID, Common.getMid(context));
        values.put(TABHEADER_INFO, tabheaderInfo);
        // Every row with the current mid receives the new text, and the mid column is rewritten
        // with that same mid.
        this.dbStorage.update(TABLE_NAME, values, MID + "=?",
                new String[]{Common.getMid(context)});
        this.dbStorage.closeDB();
    }

    /**
     * 插入一条记录到数据库
     *
     * @param tabheaderInfo
     * @param mid
     */
    private void insert(String tabheaderInfo, String mid) {
        ContentValues values = new ContentValues();
        // Keys the row by the caller's mid, so it is found later only through the mid-taking
        // getter, or when that mid is also the current one.
        values.put(MID, mid);
        values.put(TABHEADER_INFO, tabheaderInfo);
        this.dbStorage.insert(TABLE_NAME, values);
        this.dbStorage.closeDB();
    }

    /**
     * 更新数据库数据
     *
     * @param tabheaderInfo
     * @param mid
     */
    private void update(String tabheaderInfo, String mid) {
        ContentValues values = new ContentValues();
        values.put(MID, mid);
        values.put(TABHEADER_INFO, tabheaderInfo);
        this.dbStorage.update(TABLE_NAME, values, MID + "=?",
                new String[]{mid});
        this.dbStorage.closeDB();
    }

    /**
     * 删除数据
     */
    @SuppressWarnings("unused")
    private void delete() {
        dbStorage.delete(TABLE_NAME, "id=?", new String[]{"0"});
        this.dbStorage.closeDB();
    }

    /**
     * 根据id删除对应的动态配置项数据
     *
     * @param id
     */
    @SuppressWarnings("unused")
    private void delete(int id) {
        this.dbStorage.delete(TABLE_NAME, "id=?", new String[]{id + ""});
        this.dbStorage.closeDB();
    }

    /**
     * 根据mid删除对应的动态配置项数据
     *
     * @param mid
     */
    public void delete(String mid) {
        this.dbStorage.delete(TABLE_NAME, MID + "=?", new String[]{mid});
        this.dbStorage.closeDB();
    }

    /**
     * 根据mid取得对应的动态配置项数据
     *
     * @param mid
     */
    private String query(String mid) {
        String info = "";
        Cursor cursor = this.dbStorage.query(TABLE_NAME,
                new String[]{TABHEADER_INFO}, MID + "=?",
                new String[]{mid}, null, null, "id");
        // Ordered by id, each pass overwrites info, so the last matching row wins: with rows id 1
        // and id 4 for one mid, the text from id 4 is returned, and each row is logged.
        while (cursor.moveToNext()) {
            info = cursor.getString(cursor.getColumnIndex(TABHEADER_INFO));
            Common.println("TabHeaderInfo == " + MID + ":" + mid + ",Info:" + info);
        }
        cursor.close();
        this.dbStorage.closeDB();
        return info;
    }

    /**
     * 取得所有的数据
     *
     * @return
     */
    public String query() {
        Cursor cursor = this.dbStorage.query(TABLE_NAME, new String[]{MID, TABHEADER_INFO}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String mid = cursor.getString(cursor.getColumnIndex(MID));
            String info = cursor.getString(cursor.getColumnIndex(TABHEADER_INFO));
            Common.println("TabHeaderInfoDB -- " + MID + ":" + mid + ",info:" + info);
        }
        cursor.close();
        this.dbStorage.closeDB();
        return "";
    }
}
