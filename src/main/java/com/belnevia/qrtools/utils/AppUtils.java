/*
 * Asks the package manager whether an app is installed, and launches its entry screen.
 */
package com.belnevia.qrtools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtils {

    //判断应用是否安装
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A successful lookup means the app is installed; NameNotFoundException is the only
            // failure that turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //打开应用的启动界面
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is missing or has no launcher entry gives a null intent, and nothing
        // opens.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
