/*
 * Returns the app's default preference file, the one androidx preference screens read and write,
 * so settings can be read from anywhere.
 */
package com.belnevia.qrtools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class SharedPreferencesUtils {

    //设置界面写入的默认配置文件
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
