/*
 * Application subclass that, as the process starts, keeps the application context in a static
 * field and then initialises the ad SDK with the configured app id.
 */
package com.norroren.paper.ls;

import android.app.Application;
import android.content.Context;

import com.norroren.paper.ls.constant.BaseConfig;
import com.sjm.sjmsdk.SjmSdk;

public class MyApplication extends Application {

    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        //初始化广告SDK
        SjmSdk.init(this, BaseConfig.adAppID);
    }
}
