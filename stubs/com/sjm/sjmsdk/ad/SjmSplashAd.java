/*
 * Stand-in for the ad SDK's splash ad. No ad network exists here: it shows a plain placeholder view,
 * and its callbacks arrive on the main looper.
 */
package com.sjm.sjmsdk.ad;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sjm.sjmsdk.SjmSdk;

/**
 * The permission check asks only for READ_PHONE_STATE, under request code 1024. fetchAndShowIn
 * replaces the container's views with a clickable placeholder and reports loaded and show, then
 * reports tick-over once after three seconds. fetchTimeout is ignored, and load timeout and
 * dismissed are never reported.
 */
public class SjmSplashAd {

    public static final int REQUEST_CODE = 1024;
    static final long DISPLAY_MILLIS = 3000;

    private final Activity activity;
    private final SjmSplashAdListener listener;
    private final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ended;

    public SjmSplashAd(Activity activity, SjmSplashAdListener listener, String posId, int fetchTimeout) {
        this.activity = activity;
        this.listener = listener;
        this.posId = posId;
    }

    public boolean checkAndRequestPermission() {
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        return false;
    }

    public boolean hasAllPermissionsGranted(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SjmAdError error = SjmSdk.checkAd(posId);
                if (error != null) {
                    listener.onSjmAdError(error);
                    return;
                }
                TextView adView = new TextView(activity);
                adView.setText("AD");
                adView.setTextColor(Color.WHITE);
                adView.setTextSize(48);
                adView.setGravity(Gravity.CENTER);
                adView.setBackgroundColor(Color.rgb(33, 150, 243));
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSjmAdClicked();
                    }
                });
                container.removeAllViews();
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onSjmAdLoaded();
                listener.onSjmAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ended) {
                            ended = true;
                            listener.onSjmAdTickOver();
                        }
                    }
                }, DISPLAY_MILLIS);
            }
        });
    }
}
