/*
 * Stand-in for the ad network's shared settings: update keeps the values that the SDK config hands it.
 */
package com.czhj.sdk.common.models;

/**
 * One shared instance; update overwrites all eight public fields under its lock, and nothing here
 * acts on their values.
 */
public class Config {

    private static final Config sInstance = new Config();

    public boolean enableDebug;
    public boolean bootMarkDisabled;
    public boolean oaidApiDisabled;
    public int disableUpOaid;
    public String logEndpoint;
    public int sendLogInterval;
    public int maxLogRecords;
    public boolean logEncrypted;

    public static Config sharedInstance() {
        return sInstance;
    }

    public synchronized void update(boolean enableDebug, boolean bootMarkDisabled, boolean oaidApiDisabled, int disableUpOaid,
                                    String logEndpoint, int sendLogInterval, int maxLogRecords, boolean logEncrypted) {
        this.enableDebug = enableDebug;
        this.bootMarkDisabled = bootMarkDisabled;
        this.oaidApiDisabled = oaidApiDisabled;
        this.disableUpOaid = disableUpOaid;
        this.logEndpoint = logEndpoint;
        this.sendLogInterval = sendLogInterval;
        this.maxLogRecords = maxLogRecords;
        this.logEncrypted = logEncrypted;
    }
}
