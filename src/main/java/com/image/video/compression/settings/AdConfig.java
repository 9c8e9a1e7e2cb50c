/*
 * Holds process-wide ad settings as static fields: two public switches and a counter that are read
 * directly, plus app and placement IDs behind getters and setters. AdManager checks the switches
 * before each ad request and reads the placement IDs when it builds each ad slot. AdSdkInitializer
 * reads the app ID when it builds the SDK config.
 */
package com.image.video.compression.settings;

/**
 * 广告配置类
 */
public class AdConfig {
    /**
     * Ads load only while this is true and adsDisabled is false. AdManager checks both flags
     * before each full-screen, banner and gated request.
     */
    public static boolean adEnabled = true;
    public static int adLoadCount = 0;
    // 应用ID配置
    private static String appId = "YOUR_APP_ID";

    // 开屏广告代码位置ID
    private static String splashCodeId = "YOUR_SPLASH_CODE_ID";

    // 全屏广告代码位置ID
    private static String fullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID";

    // 横幅广告代码位置ID
    private static String bannerCodeId = "YOUR_BANNER_CODE_ID";

    //广告关闭开关: 为 true 时不展示全屏和横幅广告
    public static boolean adsDisabled = false;

    public static String getAppId() {
        return appId;
    }

    /**
     * The app ID is read once, when AdSdkInitializer builds its TTAdConfig, so it has to be set
     * before the SDK is initialised.
     */
    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static String getSplashCodeId() {
        return splashCodeId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        AdConfig.splashCodeId = splashCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static void setPlaceholderId(String placeholderId) {
    }
}
