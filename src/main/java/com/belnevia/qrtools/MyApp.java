/*
 * Application subclass that initializes the Bugly SDK once, when the process starts.
 */
package com.belnevia.qrtools;

import android.app.Application;

import com.tencent.bugly.Bugly;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //Bugly包
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

}
