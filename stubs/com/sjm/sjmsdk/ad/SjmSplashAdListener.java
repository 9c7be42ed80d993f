/*
 * Stand-in for the ad SDK's splash ad callbacks.
 */
package com.sjm.sjmsdk.ad;

public interface SjmSplashAdListener {
    void onSjmAdLoaded();

    void onSjmAdLoadTimeOut();

    void onSjmAdShow();

    void onSjmAdClicked();

    void onSjmAdTickOver();

    void onSjmAdDismissed();

    void onSjmAdError(SjmAdError error);
}
