/*
 * Opens the system share chooser with plain text. Sharing the app sends its name followed by a
 * store download link built from this package's name.
 */
package com.belnevia.qrtools.utils;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    //系统分享文本
    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    //分享软件名和下载链接
    public static void shareFromCoolApk(Context context, int appNameRes) {
        shareText(context, context.getString(appNameRes) + " https://www.coolapk.com/apk/" + context.getPackageName());
    }
}
