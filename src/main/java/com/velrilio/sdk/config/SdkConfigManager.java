/*
 * Holds the SDK configuration in a lazily created singleton. Construction builds a hard-coded
 * default, then loads a cached copy from disk only when its stored version tag matches sdkVersion.
 * refreshConfig starts a loop on a main-thread Handler: it fetches a config over the network,
 * applies and caches a good response, and reschedules itself while autoRefresh is true. Each apply
 * updates the shared Config singleton and notifies the listener. Getters read the last applied
 * config, or the default if none, and clamp several numeric values to minimums.
 */
package com.velrilio.sdk.config;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.czhj.sdk.common.ClientMetadata;
import com.czhj.sdk.common.models.Config;
import com.czhj.sdk.common.network.Networking;
import com.czhj.sdk.common.network.SigmobRequestQueue;
import com.czhj.volley.VolleyError;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.Android;
import com.velrilio.sdk.models.Common;
import com.velrilio.sdk.models.CommonEndpointsConfig;
import com.velrilio.sdk.models.SdkConfig;
import com.velrilio.sdk.models.SdkConfigResponse;
import com.velrilio.sdk.privacy.PrivacyChecker;
import com.velrilio.sdk.utils.PathUtils;
import com.velrilio.sdk.utils.SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 负责 sdk config 的远程更新和获取
 */
public class SdkConfigManager {

    /**
     * Notified from applyConfig after a config with common settings is accepted.
     */
    public interface ConfigUpdateListener {
        void onConfigUpdated();
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SdkConfigManager instance = null;

    /**
     * Tag stored in preferences beside the cache file; a file saved under any other tag is ignored
     * on load.
     */
    private final String sdkVersion = "tb-2.12.0";

    public static String getConfigUrl() {
        return "https://adservice.sigmob.cn/w/config?" + SdkConfigManager.getCommonParams();
    }

    public static String getExtConfigUrl() {
        return "https://adservice.sigmob.cn/extconfig?" + SdkConfigManager.getCommonParams();
    }

    /**
     * Milliseconds derived in applyConfig; 0 only before the first apply.
     */
    private long configRefreshInterval = 0;

    /**
     * The config most recently accepted by applyConfig, which can be the default itself.
     */
    private SdkConfig remoteConfig = null;

    private static boolean enableDebug = false;
    private SdkConfig defaultConfig = null;

    private String strategyUrl = "https://adservice.sigmob.cn/strategy/v6";
    private String biddingUrl = "https://adservice.sigmob.cn/waterfall/v1";
    private String logUrl = "https://dc.sigmob.cn/log";


    /**
     * Scheduling, cancelling and running refreshTask all go through this one main-looper queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            fetchConfigIfAllowed();
        }
    };

    private boolean autoRefresh = true;
    private ConfigUpdateListener updateListener;

    public static SdkConfigManager getInstance() {
        if (instance == null) {
            synchronized (SdkConfigManager.class) {
                if (instance == null) {
                    instance = new SdkConfigManager();
                }
            }
        }

        return instance;
    }

    /**
     * Order matters: loadCachedConfig falls back to defaultConfig, so the default must exist
     * first.
     */
    private SdkConfigManager() {
        buildDefaultConfig();
        loadCachedConfig();
    }

    /**
     * Query string added to every endpoint; the app id is read from WindMillAd on each call.
     */
    public static String getCommonParams() {
        return "appId=" + WindMillAd.sharedAds().getAppId() + "&sdkVersion=2.12.0";
    }

    /**
     * The null check makes this run once. configRefresh is in seconds, so 1000 here becomes
     * 1,000,000 ms in applyConfig.
     */
    private void buildDefaultConfig() {
        if (defaultConfig == null) {
            SdkConfig.Builder builder = new SdkConfig.Builder();
            Common.Builder commonB = new Common.Builder();
            Android.Builder androidB = new Android.Builder();
            CommonEndpointsConfig.Builder commonEndpointsConfigBuilder = new CommonEndpointsConfig.Builder();
            commonEndpointsConfigBuilder.log(logUrl);
            commonEndpointsConfigBuilder.strategy(strategyUrl);
            commonEndpointsConfigBuilder.bidding_url(biddingUrl);
            commonB.endpoints(commonEndpointsConfigBuilder.build());
            commonB.configRefresh(1000);//单位秒
            commonB.disable_up_location(true);
            commonB.is_gdpr_region(false);
            commonB.enable_debug_level(false);

            androidB.disable_boot_mark(true);
            androidB.oaid_api_is_disable(true);
            androidB.enable_permission(false);
            androidB.enable_report_crash(false);
            builder.common_config(commonB.build());
            builder.android_config(androidB.build());
            defaultConfig = builder.build();
        }
    }

    /**
     * Cancelling first leaves at most one pending refreshTask; the fetch then runs on a later
     * main-loop turn, not inside this call.
     */
    public void refreshConfig() {
        cancelScheduledRefresh();
        mainHandler.post(refreshTask);
    }

    private void cancelScheduledRefresh() {
        mainHandler.removeCallbacks(refreshTask);
    }

    private void applyConfig(SdkConfig config) {
        // A config without common_config is ignored, leaving the previous config and interval in
        // place.
        if (config != null && config.common_config != null) {
            remoteConfig = config;
            // Seconds to milliseconds, e.g. the default 1000 gives 1,000,000 ms.
            configRefreshInterval = config.common_config.configRefresh * 1000;

            if (updateListener != null) {
                updateListener.onConfigUpdated();
            }
            // The getters used here read remoteConfig, which was just set above, so Config
            // receives the new values.
            Config.sharedInstance().update(enableDebug, isBootMarkDisabled(), isOaidApiDisabled(), getDisableUpOaid(), getLogEndpoint(), getSendLogInterval(), getMaxLogRecords(), isLogEncrypted());
        }
    }

    private void loadCachedConfig() {
        // Without client metadata there is no Context for preferences, so only the default is
        // applied.
        if (ClientMetadata.getInstance() == null) {
            applyConfig(defaultConfig);
            return;
        }
        SharedPreferences sharedPreferences = SpUtils.getPreferences(ClientMetadata.getInstance().getContext());
        String sdkConfigVer = sharedPreferences.getString("sdkConfigVer", null);
        File configFile = new File(PathUtils.getRootDir() + "/tb_config");

        // The file is used only if the tag matches and the file exists; otherwise the default
        // applies.
        if (sdkVersion.equals(sdkConfigVer) && configFile.exists()) {
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(configFile));
                // Decoded through the message ADAPTER; any failure, such as a truncated file,
                // falls back to the default.
                SdkConfig config = SdkConfig.ADAPTER.decode(ois);
                applyConfig(config);
            } catch (Throwable t) {
                applyConfig(defaultConfig);
                WMLogUtil.e(t.getMessage());
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                } catch (Throwable throwable) {
                    WMLogUtil.e(throwable.getMessage());
                }
            }
        } else {
            applyConfig(defaultConfig);
        }
    }

    private void saveConfig(SdkConfig config) {
        if (config == null) {
            return;
        }

        // Any old file is deleted before writing, and parent directories are created before the
        // stream opens.
        File configFile = new File(PathUtils.getRootDir() + "/tb_config");
        if (configFile.exists()) {
            configFile.delete();
        }

        configFile.getParentFile().mkdirs();


        ObjectOutputStream oos = null;

        try {
            oos = new ObjectOutputStream(new FileOutputStream(configFile));
            config.encode(oos);
            // The tag is recorded only if encode finishes without an IOException.
            SpUtils.getPreferences(ClientMetadata.getInstance().getContext()).edit().putString("sdkConfigVer", sdkVersion).apply();
        } catch (IOException e) {
            WMLogUtil.e(e.getMessage());
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    WMLogUtil.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Runs from refreshTask. Without metadata it returns without rescheduling, so the loop stops
     * until refreshConfig is called again.
     */
    private void fetchConfigIfAllowed() {
        if (ClientMetadata.getInstance() == null) {
            return;
        }
        // Both network reachability and the privacy check must pass; if either fails, the next
        // attempt is scheduled instead.
        if (ClientMetadata.getInstance().isNetworkConnected(getConfigUrl()) && PrivacyChecker.canCollectPersonalInfo()) {
            requestConfig();
        } else {
            WMLogUtil.e("Can't load an ad because  is no network or can not CollectPersonalInformation");
            this.scheduleNextRefresh();
        }
    }

    private void requestConfig() {
        SigmobRequestQueue queue = Networking.getRequestQueue();
        ConfigRequest request = new ConfigRequest(SdkConfigManager.getConfigUrl(), new ConfigRequest.ConfigResponseListener() {
            @Override
            public void onConfigResponse(SdkConfigResponse response) {
                WMLogUtil.dd(WMLogUtil.TAG, "SdkConfigResponse:" + response.toString());
                SdkConfig config = response.config;
                // Only code 0 with a config is applied and cached; in either case the next refresh
                // is scheduled, so errors do not end the loop.
                if (response.code == 0 && config != null) {
                    applyConfig(config);
                    saveConfig(config);
                } else {
                    WMLogUtil.e("ConfigResponseError:" + response.error_message);
                }
                SdkConfigManager.this.scheduleNextRefresh();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                WMLogUtil.e("ConfigResponseError:" + error.toString());
                SdkConfigManager.this.scheduleNextRefresh();
            }
        });

        // The request is built before this check; with no queue it is dropped and a retry is
        // scheduled.
        if (queue == null) {
            WMLogUtil.e("queue is null");
            this.scheduleNextRefresh();
            return;
        }
        queue.add(request);
        WMLogUtil.i(WMLogUtil.TAG, "start update sdk config");
    }

    private void scheduleNextRefresh() {
        cancelScheduledRefresh();

        if (this.autoRefresh) {
            // At least 30 s: an interval of 0 waits 30,000 ms, while the default config waits
            // 1,000,000 ms.
            long delay = Math.max(30000L, configRefreshInterval);
            mainHandler.postDelayed(refreshTask, delay);
        }
    }

    public SdkConfig getCurrentConfig() {
        // remoteConfig is set during construction, so the default is returned only if no apply
        // succeeded.
        return (remoteConfig == null) ? defaultConfig : remoteConfig;
    }

    public Common getCommonConfig() {
        return getCurrentConfig().common_config;
    }

    public Android getAndroidConfig() {
        return getCurrentConfig().android_config;
    }


    /**
     * @param url
     * @return Connect with ? or &, build a complete url
     */
    private String concatUrl(String url) {
        // Null or empty URLs come back unchanged so callers can fall back; otherwise "/log"
        // becomes "/log?appId=…" and "/log?a=1" becomes "/log?a=1&appId=…".
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf('?') == -1) {
                url += "?" + getCommonParams();
            } else {
                url += "&" + getCommonParams();
            }
        }

        return url;
    }

    public String getLogEndpoint() {
        // When no log endpoint is configured, the built-in log URL plus the common params is
        // returned.
        String logEndpoint = getCommonConfig().endpoints.log;
        logEndpoint = concatUrl(logEndpoint);

        if (!TextUtils.isEmpty(logEndpoint)) {
            return logEndpoint;
        }

        return logUrl + "?" + getCommonParams();
    }

    public String getStrategyEndpoint() {
        String strategyEndpoint = getCommonConfig().endpoints.strategy;
        strategyEndpoint = concatUrl(strategyEndpoint);
        if (!TextUtils.isEmpty(strategyEndpoint)) {
            return strategyEndpoint;
        }

        return strategyUrl + "?" + getCommonParams();
    }

    public String getBiddingEndpoint() {
        String biddingEndpoint = getCommonConfig().endpoints.bidding_url;
        biddingEndpoint = concatUrl(biddingEndpoint);
        if (!TextUtils.isEmpty(biddingEndpoint)) {
            return biddingEndpoint;
        }

        return biddingUrl + "?" + getCommonParams();
    }

    public int getMaxLogRecords() {
        int max = getCommonConfig().max_send_log_records;
        // Values below 10 become 100: 5 gives 100, 50 gives 50.
        if (max < 10) {
            return 100;
        }
        return max;
    }

    public boolean isLogEncrypted() {
        // A null common config reads as not encrypted.
        return getCommonConfig() != null && getCommonConfig().log_enc;

    }

    public int getSendLogInterval() {
        int interval = getCommonConfig().send_log_interval;
        // Clamped to at least 3: 0 gives 3, 10 gives 10.
        if (interval < 3) {
            return 3;
        }

        return interval;
    }

    public List<Integer> getDclogBlacklist() {
        return getCommonConfig().dclog_blacklist;
    }

    public long getPrefIntervalMillis(String key) {
        // Reads an int stored under key, with 45 when it is absent or the preferences cannot be
        // reached; converted to ms, so 45 gives 45,000.
        int intervalSec = 45;//默认45秒失效
        try {
            SharedPreferences sharedPreferences = SpUtils.getPreferences(ClientMetadata.getInstance().getContext());
            intervalSec = sharedPreferences.getInt(key, intervalSec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intervalSec * 1000L;
    }

    public long getReadyExpireMillis() {
        int expire = getCommonConfig().ready_expire_timestamp;

        // Below 1 means 15 minutes: 900 s gives 900,000 ms.
        if (expire < 1) {
            expire = 15 * 60;//默认15分钟
        }

        return expire * 1000L;
    }

    /**
     * @return 广告位加载间隔毫秒数
     */
    public long getLoadIntervalMillis() {
        Integer load_interval = getCommonConfig().load_interval;

        // Null or below 1 means no interval; 5 gives 5,000 ms.
        if (load_interval == null || load_interval < 1) {
            return 0;
        }

        return load_interval * 1000;
    }

    public boolean isUpLocationDisabled() {
        SdkConfig sdkConfig = getCurrentConfig();
        // A missing flag counts as disabled.
        if (sdkConfig == null || getCommonConfig().disable_up_location == null) {
            return true;
        }
        return getCommonConfig().disable_up_location;
    }

    public int getPrefInt(String key) {
        // 5 is returned when the key is absent or the preferences cannot be reached.
        int type = 5;
        try {
            SharedPreferences sharedPreferences = SpUtils.getPreferences(ClientMetadata.getInstance().getContext());
            type = sharedPreferences.getInt(key, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    public int getDisableUpOaid() {
        SdkConfig sdkConfig = getCurrentConfig();
        // With no android config, 0 is returned.
        if (sdkConfig == null || getAndroidConfig() == null) {
            return 0;
        }
        return getAndroidConfig().disable_up_oaid;
    }

    public boolean isCrashReportEnabled() {
        SdkConfig sdkConfig = getCurrentConfig();
        // Crash reporting is off unless the flag is set, and the default config sets it false.
        return sdkConfig != null
                && getAndroidConfig() != null
                && getAndroidConfig().enable_report_crash;
    }

    public boolean isOaidApiDisabled() {
        SdkConfig sdkConfig = getCurrentConfig();
        // A missing android config counts as disabled.
        if (sdkConfig == null || getAndroidConfig() == null) {
            return true;
        }
        return getAndroidConfig().oaid_api_is_disable;
    }

    public boolean isBootMarkDisabled() {
        SdkConfig sdkConfig = getCurrentConfig();
        // A missing android config counts as disabled here too.
        if (sdkConfig == null || getAndroidConfig() == null) {
            return true;
        }
        return getAndroidConfig().disable_boot_mark;
    }
}
