/*
 * Stand-in for the ad SDK's privacy check. The stand-in keeps no consent of its own, so the caller's
 * start of the SDK is taken as consent.
 */
package com.velrilio.sdk.privacy;

import com.czhj.sdk.common.ClientMetadata;

public class PrivacyChecker {

    public static boolean canCollectPersonalInfo() {
        return ClientMetadata.getInstance() != null;
    }
}
