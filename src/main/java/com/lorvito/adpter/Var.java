package com.lorvito.adpter;

/**
 * Static ad settings: the splash and interstitial unit ids, plus the interstitial reload interval
 * in seconds.
 */
public class Var {
    public static String banner_id = "";

    //开屏广告
    public static String kp_id = "YOUR_SPLASH_AD_ID";

    //插屏广告
    public static String cp_id = "YOUR_INTERSTITIAL_AD_ID";

    //插屏广告显示时间单位秒
    public static int cp_time = 30 ;
}
