/*
 * Stand-in for the ad SDK's entry point: it keeps the app id that its caller starts it with,
 * and the start sets up the ad network's client metadata.
 */
package com.velrilio.sdk;

import android.content.Context;

import com.czhj.sdk.common.ClientMetadata;

public class WindMillAd {

    private static final WindMillAd sInstance = new WindMillAd();
    private String appId;

    public static WindMillAd sharedAds() {
        return sInstance;
    }

    public void startWithAppId(Context context, String appId) {
        this.appId = appId;
        ClientMetadata.init(context);
    }

    public String getAppId() {
        return appId;
    }
}
