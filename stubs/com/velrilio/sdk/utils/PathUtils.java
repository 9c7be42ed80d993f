/*
 * Stand-in for the ad SDK's paths: its root dir lies under the app's files.
 */
package com.velrilio.sdk.utils;

import com.czhj.sdk.common.ClientMetadata;

import java.io.File;

public class PathUtils {

    public static String getRootDir() {
        return new File(ClientMetadata.getInstance().getContext().getFilesDir(), "windmill").getAbsolutePath();
    }
}
