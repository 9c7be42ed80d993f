/*
 * Stand-in for the ad SDK's reward video callbacks.
 */
package com.sjm.sjmsdk.ad;

/**
 * Reward video callbacks, from load through reward to close.
 */
public interface SjmRewardVideoAdListener {
    void onSjmAdShow();

    void onSjmAdShowError(SjmAdError error);

    void onSjmAdTradeId(String tradeId, String token, boolean isVerified);

    void onSjmAdExpose();

    void onSjmAdLoaded(String adId);

    void onSjmAdVideoCached();

    void onSjmAdVideoComplete();

    void onSjmAdReward(String tradeId, String token);

    void onSjmAdClick();

    void onSjmAdClose();

    void onSjmAdError(SjmAdError error);
}
