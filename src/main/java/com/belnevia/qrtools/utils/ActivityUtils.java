/*
 * Starts a screen of this app by class with an explicit Intent, either plainly or, from an
 * Activity, with a request code that comes back to that Activity's onActivityResult.
 */
package com.belnevia.qrtools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    //打开界面
    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    //打开界面并等待结果
    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
