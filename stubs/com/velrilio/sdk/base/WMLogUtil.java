/*
 * Stand-in for the ad SDK's logger: it writes to the system log.
 */
package com.velrilio.sdk.base;

import android.util.Log;

public class WMLogUtil {

    public static final String TAG = "WindMillSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, msg);
    }
}
