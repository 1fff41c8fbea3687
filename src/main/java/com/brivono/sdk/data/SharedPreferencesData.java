/*
 * Lazy singleton for reading, writing and removing string values in the app's shared preferences,
 * using the Context it was first created with.
 */
package com.brivono.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SP管理
 */
public class SharedPreferencesData {

    private static SharedPreferencesData data;
    private Context context;

    private SharedPreferencesData(Context context) {
        this.context = context;
    }

    public static SharedPreferencesData getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (data == null) {
            data = new SharedPreferencesData(context);
        }
        return data;
    }

    /**
     * 向SharedPreferences中写入String类型的配置项数据
     */
    public void setSharedPreferences(String key, String value) {
        // Every key lives in one private file named "BRINOTRA".
        SharedPreferences sharedPreferences = context.getSharedPreferences("BRINOTRA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes the change before returning, and its boolean result is not checked here.
        editor.commit();
    }

    /**
     * 通过参数名读取SharedPreferences中保存的配置文件信息，若无，则返回null
     */
    public String getSharedPreferences(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BRINOTRA", Context.MODE_PRIVATE);
        // An absent key gives null, and a non-string value stored under the key makes getString
        // throw ClassCastException.
        return sharedPreferences.getString(key, null);
    }

    /**
     * 通过参数名移除SharedPreferences中保存的配置文件信息
     */
    public void removeSharedPreferences(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("BRINOTRA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // The removal is committed before returning, in the same way as a write.
        editor.commit();
    }
}
