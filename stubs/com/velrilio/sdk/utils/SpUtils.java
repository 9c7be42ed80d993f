/*
 * Stand-in for the ad SDK's preferences: one private preferences file.
 */
package com.velrilio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("windmill_sdk", Context.MODE_PRIVATE);
    }
}
