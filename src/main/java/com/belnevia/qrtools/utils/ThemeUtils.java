/*
 * Matches the status bar to the current night mode: a white bar with dark icons by day, a black
 * bar with light icons at night.
 */
package com.belnevia.qrtools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

public class ThemeUtils {

    //状态栏跟随日夜模式：白天浅色栏深色图标，夜间深色栏浅色图标
    public static void setAutoUiModeStatusBar(Context context, Activity activity) {
        boolean night = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        View decorView = activity.getWindow().getDecorView();
        // Other visibility flags already on the decor view are kept; only the light-status-bar bit
        // is set or cleared.
        int flags = decorView.getSystemUiVisibility();
        if (night) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        activity.getWindow().setStatusBarColor(night ? Color.BLACK : Color.WHITE);
    }
}
