/*
 * Stand-in for the update library (no registry serves it). checkUpdate GETs the configured URL off the
 * main thread, reads the JSON into the configured model, and when its version code is above the app's,
 * tells the user with a notification that opens the apk URL.
 */
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateEntity;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Unlike the library, which shows its own update dialog and downloads the apk, this stub just logs
 * any newer version and posts a notification that opens the apk URL, and only when
 * showNotification is set; fetch runs on a worker thread, notifyUpdate on the main thread, and a
 * failed check is only logged.
 */
public class AppUpdateUtils {

    private static final String TAG = "AppUpdateUtils";
    public static final int NOTIFICATION_ID = 0x7d0;
    private static final String CHANNEL_ID = "app_update";

    private static AppUpdateUtils sInstance;
    private final Context context;
    private final UpdateConfig config;

    private AppUpdateUtils(Context context, UpdateConfig config) {
        this.context = context;
        this.config = config;
    }

    public static void init(Context context, UpdateConfig config) {
        sInstance = new AppUpdateUtils(context.getApplicationContext(), config);
    }

    public static AppUpdateUtils getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("AppUpdateUtils.init must be called first");
        }
        return sInstance;
    }

    public void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final UpdateEntity entity = fetch();
                    long current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (config.isDebug()) {
                        Log.d(TAG, "server version " + entity.getVersionCode() + ", app version " + current);
                    }
                    if (entity.getVersionCode() > current) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                notifyUpdate(entity);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "update check failed: " + e);
                }
            }
        }, TAG).start();
    }

    private UpdateEntity fetch() throws Exception {
        // This stub always sends a plain GET with no headers or params, although the library's
        // config can choose the method and add both.
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getBaseUrl()).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
            UpdateEntity entity = (UpdateEntity) new Gson().fromJson(reader, config.getModelClass().getClass());
            if (entity == null) {
                throw new IllegalStateException("empty update JSON");
            }
            return entity;
        } finally {
            connection.disconnect();
        }
    }

    private void notifyUpdate(UpdateEntity entity) {
        Log.i(TAG, "new version " + entity.getVersionName() + ": " + entity.getUpdateLog());
        if (!config.isShowNotification()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "App update", NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getApkUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("New version " + entity.getVersionName())
                .setContentText(entity.getUpdateLog())
                .setOngoing(entity.isForceUpdate())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
