/*
 * Stand-in for the update library (no registry serves it): what it reads of the app's update model.
 */
package com.cretin.www.cretinautoupdatelibrary.model;

public interface UpdateEntity {
    int getVersionCode();

    String getVersionName();

    String getApkUrl();

    String getUpdateLog();

    boolean isForceUpdate();
}
