/*
 * Stand-in for the ad SDK's entry point (no registry serves the SDK, and no ad network is rebuilt here).
 * The app starts it once with its ad app id; ads do not load before that.
 */
package com.sjm.sjmsdk;

import android.content.Context;
import android.text.TextUtils;

import com.sjm.sjmsdk.ad.SjmAdError;

public class SjmSdk {

    private static String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    /** The error that an ad answers with when the SDK was not started or the pos id is empty, else null. */
    public static SjmAdError checkAd(String posId) {
        if (TextUtils.isEmpty(sAppId) || TextUtils.isEmpty(posId)) {
            return new SjmAdError(40001, "ad not available: " + posId);
        }
        return null;
    }
}
