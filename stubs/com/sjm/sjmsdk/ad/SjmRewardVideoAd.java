/*
 * Stand-in for the ad SDK's reward video. No ad network exists here: loading and showing are immediate,
 * each show rewards with a new trade id, and the callbacks arrive on the main looper.
 */
package com.sjm.sjmsdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sjm.sjmsdk.SjmSdk;

import java.util.UUID;

/**
 * Load fails only when SjmSdk has no app id or posId is empty. Each show after a load fires every
 * callback from show through close at once, with a token hashed from the trade id and the user id;
 * a show without a fresh load gets error 40002.
 */
public class SjmRewardVideoAd {

    private final String posId;
    private final SjmRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userId;
    private boolean loaded;

    public SjmRewardVideoAd(Activity activity, String posId, SjmRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SjmAdError error = SjmSdk.checkAd(posId);
                if (error != null) {
                    listener.onSjmAdError(error);
                    return;
                }
                loaded = true;
                listener.onSjmAdLoaded(posId);
                listener.onSjmAdVideoCached();
            }
        });
    }

    public void showAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onSjmAdShowError(new SjmAdError(40002, "ad not loaded"));
                    return;
                }
                loaded = false;
                String tradeId = UUID.randomUUID().toString().replace("-", "");
                String token = Integer.toHexString((tradeId + userId).hashCode());
                listener.onSjmAdShow();
                listener.onSjmAdExpose();
                listener.onSjmAdVideoComplete();
                listener.onSjmAdReward(tradeId, token);
                listener.onSjmAdTradeId(tradeId, token, true);
                listener.onSjmAdClose();
            }
        });
    }

    public void showAD(Activity activity) {
        showAD();
    }
}
