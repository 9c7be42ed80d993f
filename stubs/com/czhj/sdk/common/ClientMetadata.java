/*
 * Stand-in for the ad network's client metadata: none until the ad SDK starts.
 */
package com.czhj.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds one application context set by init; getInstance gives null until init runs, and
 * isNetworkConnected ignores its url and checks only the active network.
 */
public class ClientMetadata {

    private static ClientMetadata sInstance;
    private final Context context;

    private ClientMetadata(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new ClientMetadata(context);
    }

    public static ClientMetadata getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public boolean isNetworkConnected(String url) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
