/*
 * Static app settings shared across the app; apiHost can be overridden through the apiHost system
 * property.
 */
package com.norroren.paper.ls.constant;

public class BaseConfig {

    //广告参数
    public static String adAppID ="YOUR_AD_APP_ID";
    //广告参数
    public static String adVideoPosId ="YOUR_AD_VIDEO_POS_ID";

    public static String apiHost = System.getProperty("apiHost", "http://203.0.113.10:8091");

}
