/*
 * Read-only update model for the version JSON. It has no setters and no constructor, so its fields
 * can only be filled by reflective deserialisation such as Gson's. Its getters implement
 * UpdateEntity, so the update check can compare versionCode and build its notice from the rest.
 */
package com.norroren.paper.ls.model;

import com.cretin.www.cretinautoupdatelibrary.model.UpdateEntity;

/**
 * Desc: 版本更新接口(app-update-android.json)的数据模型
 */
public class UpdateModel implements UpdateEntity {
    //版本号
    private int versionCode;
    //版本名称
    private String versionName;
    //apk下载地址
    private String apkUrl;
    //更新日志
    private String updateLog;
    //是否强制更新
    private boolean forceUpdate;

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getApkUrl() {
        return apkUrl;
    }

    @Override
    public String getUpdateLog() {
        return updateLog;
    }

    /**
     * This is false when the JSON leaves the key out, as the test server's answer does, so such an
     * update is not forced.
     */
    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
