package com.image.video.compression.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.image.video.compression.App;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告 SDK 初始化
 */
public class AdSdkInitializer {
    private static boolean initialized = false;


    /**
     * 构建 TTAdConfig 广告配置对象
     */
    private static TTAdConfig buildAdConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalAdsData(isAdNoticeOpen()))
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build();
    }

    /**
     * The initialized flag is set right after init is called; a failed init is tried again on the
     * next call, and only a started SDK answers success() directly.
     */
    private static void initSdk(TTAdSdk.InitCallback callback) {
        if (!initialized || !TTAdSdk.isInitSuccess()) {
            TTAdSdk.init(App.getContext(), buildAdConfig(), callback);
            initialized = true;
        }else {
            //已经初始化过了，直接回调成功
            if (callback != null) callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * 构建个性化推荐配置（Personal ads）
     *
     * @param optIn true 表示开启个性化广告，false 表示关闭
     * @return JSON 字符串，传入 TTAdConfig.Builder().data(...)，出错时返回空字符串
     */
    private static String buildPersonalAdsData(boolean optIn) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            //value = 1 → 开启个性化广告
            //value = 0 → 关闭个性化广告
            jsonObject.put("value", optIn ? "1" : "0");
            jsonArray.put(jsonObject);
            // This produces [{"name":"personal_ads_type","value":"1"}] when optIn is true.
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 是否开启个性化广告
     * */
    public static boolean isAdNoticeOpen() {
        // The same preferences file and key are written by setPersonalAdsEnabled. A missing key
        // counts as opted in.
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        //默认的值是开启
        return sharedPreferences.getBoolean("isOpen", true);
    }

    //初始化
    public static void init(TTAdSdk.InitCallback callback) {
        initSdk(callback);
    }

    /**
     * 开启或关闭个性化广告推荐
     * @param optIn true = 开，false = 关
     */
    public static void setPersonalAdsEnabled(boolean optIn) {
        //永久记录
        SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // apply() writes asynchronously. The SDK is updated below regardless, without waiting for
        // the write.
        sharedPreferences.edit().putBoolean("isOpen",optIn).apply();

        // This config carries only the personal-ads data, so only that setting is pushed to the
        // running SDK.
        TTAdConfig config = new TTAdConfig.Builder()
                .data(buildPersonalAdsData(optIn))
                .build();
        TTAdSdk.updateAdConfig(config);
    }

}
