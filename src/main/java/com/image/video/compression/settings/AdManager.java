/*
 * Wraps the ad SDK's native loader in a lazily created singleton that loads full-screen video ads
 * and banner ads for an Activity the caller supplies. The full-screen flow posts an AdCloseEvent
 * on EventBus in three cases: when ads are switched off, when loading fails, and when the ad is
 * closed. Subscribers can then carry on with the work that was waiting behind the ad. Callers must
 * chain setActivity before any load, because showing the ad, the dislike dialog and the VIP flow
 * all use that stored activity. showGatedAd puts a VIP dialog in front of the full-screen ad when
 * ads are on. Otherwise it routes to the login or VIP pages, or posts the close event straight
 * away.
 */
package com.image.video.compression.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.image.video.compression.App;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.loginAndVip.ui.LoginMiddleActivity;
import com.image.video.compression.loginAndVip.ui.VipActivity;
import com.image.video.compression.loginAndVip.ui.VipDialog;
import com.image.video.compression.loginAndVip.ui.VipDialogListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 广告管理类
 */
public class AdManager {
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    private TTAdNative adNative;
    /**
     * Host for the full-screen ad, the dislike dialog and the VIP dialog and pages. It is set
     * through setActivity before each request.
     */
    private Activity activity;


    private AdManager() {
        // This can leave adNative null; getInstance tries to create it again on each later call.
        adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
    }

    private void notifyAdClosed() {
        // BaseAdActivity subscribes to this event and runs onProceed only in the Activity whose
        // name was recorded as pending.
        EventBus.getDefault().post(new AdCloseEvent());
    }
    /**
     * Creates the instance on the first call. On every call it also retries creating adNative if
     * it is still null, so a loader that was missing earlier is picked up later.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // 如果adNative未初始化，重新创建
        if (instance.adNative == null) {
            instance.adNative = AdSdkInitializer.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    /**
     * 加载全屏广告
     */
    public void loadFullScreenAd() {
        //如果adNative为空、广告开关关闭、或者广告已关闭，直接返回
        if (adNative == null || !AdConfig.adEnabled || AdConfig.adsDisabled) {
            // 即使不显示广告，也要通知关闭，让后续操作继续执行
            notifyAdClosed();
            return;
        }

        final String TAG = "广告TAG";

        // Portrait full-screen slot built from the configured placement ID, with an accepted
        // express size of 500 by 500.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId()) //广告位id
                .setExpressViewAcceptedSize(500,500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL) // 方向
                .build();
        // Loading is asynchronous, and the result arrives only through this listener. On a
        // successful load the close event is deferred until onAdClose.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "插屏广告，"+ code + " : "+ message);
                // 广告加载失败时也要通知关闭，不能阻塞后续逻辑
                notifyAdClosed();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                //广告加载成功后 触发广告监听
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> 插屏广告 show");
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> 插屏广告 bar click");
                    }
                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> 插屏广告 close");
                        // 广告关闭时通知，让调用方可以继续后续操作

                        notifyAdClosed();
                    }
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> 插屏广告 complete");
                    }
                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "Callback --> 插屏广告 skipped");
                    }
                });

                // The ad is shown as soon as it loads; the cached callbacks below do nothing.
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });


    }

    /**
     * Returns this so calls can be chained, as in getInstance().setActivity(a).showGatedAd(false,
     * false).
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    //添加横幅广告
    public void showBannerAd(ViewGroup container) {
        //广告开关开启&&广告未关闭
        if (AdConfig.adEnabled && !AdConfig.adsDisabled) {
            // Asks for up to three 600 by 90 express banners, but only the first one returned is
            // used.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getBannerCodeId()) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(3) //请求广告数量
                    .setExpressViewAcceptedSize(600, 90) //期望个性化模板广告view的size
                    .build();
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    final String TAG = "广告TAG";
                    Log.d(TAG, "showBannerBottom code==" + code + ", message = " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null first entry ends the load without touching the container.
                    if (ads.get(0) == null) {
                        return;
                    }
                    TTNativeExpressAd ad = ads.get(0);
                    //设置轮播间隔
                    ad.setSlideIntervalTime(15 * 1000);
                    // Nothing reaches the container until rendering succeeds.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            if (container != null) {
                                // Clears the container first so that only one banner shows, even
                                // after repeated calls.
                                container.removeAllViews();
                                container.addView(view);
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                        }
                    });
                    DislikeInfo dislikeInfo = ad.getDislikeInfo();
                    // The custom dialog is attached only when the ad has at least one filter word
                    // to list.
                    if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()){
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                        //设置点击监听
                        dislikeDialog.setListener(filterWord -> {
                            // Picking any filter word, including a null one, removes the banner
                            // from the container.
                            container.removeAllViews();
                        });
                        //设置dislike弹窗
                        ad.setDislikeDialog(dislikeDialog);
                    }

                    // Starts rendering. The result comes back through onRenderSuccess or
                    // onRenderFail above.
                    ad.render();
                }
            });
        }

    }



    /**
     * 统一的登录 + VIP 判定
     * 广告开启时显示 VIP 弹窗，弹窗关闭后加载全屏广告；
     * 广告关闭时，需要检查 VIP 则引导登录或 VIP 页，否则直接通知广告关闭
     */
    public void showGatedAd(boolean requiredCheckVip, boolean isShowButton) {
        //广告开关开启&&广告未关闭
        if (AdConfig.adEnabled && !AdConfig.adsDisabled) {
            //isShowButton 是否显示按钮
            VipDialog.showIfNeeded(activity, new VipDialogListener() {
                @Override
                public void onVipActive() {
                    // 通知广告关闭，让后续操作继续执行
                    notifyAdClosed();
                }

                @Override
                public void onClosed() {
                    // The dialog was closed without VIP, so the full-screen ad loads. Its close,
                    // or its load error, posts the event later.
                    loadFullScreenAd();
                }
            }, isShowButton);
        } else {
            // 需要检查VIP时：未登录去登录页，已登录去VIP页
            if (requiredCheckVip && AdConfig.adEnabled) {
                // Reached when adEnabled is true but adsDisabled is true and a VIP check is
                // required. A logged-out user goes to the login page; a logged-in user opens the
                // VIP page. No close event is posted on either path.
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginMiddleActivity.start(activity, true);
                    return;
                }
                activity.startActivity(new Intent(activity, VipActivity.class));
            } else {
                //广告已关闭
                notifyAdClosed();
            }
        }
    }

}
