/*
 * Acts as the startup screen. It fetches remote ad configuration, decides whether ads are disabled
 * and how often they may appear, then shows a splash ad or goes straight to MainActivity. Control
 * runs from init to requestConfigByAppName or requestAdConfig, then to proceedToSplash, then after
 * 500 ms to initAdAndShowSplash and loadSplashAd. Timeouts, load errors, skips and the end of the
 * ad all lead to goToMain. The results are written to static fields in AdConfig and
 * BaseAdActivity, which are shared beyond this class.
 */
package com.image.video.compression.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.image.video.compression.R;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.settings.AdConfig;
import com.image.video.compression.settings.AdSdkInitializer;
import com.image.video.compression.settings.BaseAdActivity;
import com.image.video.compression.settings.ScreenUtils;
import com.image.video.compression.loginAndVip.model.AdConfigModel;
import com.image.video.compression.account.AppConfig;
import com.image.video.compression.account.UserSession;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DisposableObserver;

import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpForm;

public class LauncherActivity extends BaseActivity {

    /**
     * Set by LauncherActivity_ViewBinding and cleared on unbind; the ad callback and onDestroy
     * both check it for null before use.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;

    /**
     * Starts at 1 and is incremented before each retry, so a request that keeps failing is sent
     * three times in all: errors at counts 1 and 2 retry (the count becomes 2, then 3), and the
     * error seen at 3 gives up and moves on to the splash step.
     */
    private int retryCount = 1;

    /**
     * When true, loadSplashAd requests an ad area four fifths of the screen height; nothing in
     * this class sets it to true.
     */
    private boolean smallSplash = false; // 默认为false，表示使用全屏开屏广告

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    /**
     * Finishing the launcher after starting MainActivity means the back key on the main screen
     * does not return here.
     */
    private void goToMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    @Override
    public void finish() {
        // Covers every close in this class, including the ones in goToMain and init.
        super.finish();
        // 禁用Activity切换动画，实现无缝跳转
        overridePendingTransition(0, 0);
    }

    /**
     * 统一的广告初始化和闪屏显示逻辑
     */
    private void initAdAndShowSplash() {

        // The flag is checked before any SDK is touched, so with ads disabled neither analytics
        // nor the ad SDK is initialised here.
        if (AdConfig.adsDisabled) {
            goToMain();
            return;
        }

        initUmeng();

        Log.i("广告TAG", "开始初始化");

        // 初始化SDK并加载广告
        if (TTAdSdk.isInitSuccess()) {
            Log.i("广告TAG", "初始化成功1");
            loadSplashAd();
        } else {
            // Initialisation is asynchronous; the splash ad is only requested from the success
            // callback, and failure sets the shared adsDisabled flag before leaving for the main
            // screen.
            AdSdkInitializer.init(new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Log.i("广告TAG", "初始化成功");
                    loadSplashAd();
                }

                @Override
                public void fail(int code, String msg) {
                    Log.i("广告TAG", "初始化失败");
                    AdConfig.adsDisabled = true;
                    goToMain();
                }
            });
        }
    }

    private void initUmeng() {
        // Registers analytics with the channel string resource as the channel name and the phone
        // device type.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");

        // 自动采集页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void loadSplashAd() {
        DisplayMetrics screenSize = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(screenSize);

        // The SDK takes the express size in dp and the image size in pixels, so each dimension is
        // read in both units.
        float expressViewWidth = ScreenUtils.getScreenWidthDp(this);
        int containerWidthPixel = ScreenUtils.getScreenWidthPx(this);
        int containerHeightPixel = ScreenUtils.getScreenHeightPx(this);
        float expressViewHeight = ScreenUtils.pxToDp(this, containerHeightPixel);
        
        // 如果配置为小广告位，则缩小广告容器尺寸
        if (smallSplash) {
            // 缩小为原来的4/5
            expressViewHeight = expressViewHeight * 4 / 5.0f;
            // Example: a 2000 px tall screen gives a 1600 px image height, and the dp height is
            // scaled by the same factor so both sizes stay matched.
            containerHeightPixel = (int) (containerHeightPixel * 4 / 5.0f);
        }

        TTAdManager adManager = AdSdkInitializer.getAdManager();
        // The code id is non-empty here, because proceedToSplash disables ads when it is empty and
        // initAdAndShowSplash then leaves before any ad is loaded.
        AdSlot adSlot =
                new AdSlot.Builder().setCodeId(AdConfig.getSplashCodeId()).setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                        .setImageAcceptedSize(containerWidthPixel, containerHeightPixel).build();

        // The last argument, 3000, is the load timeout in milliseconds; onTimeout and onError both
        // fall through to the main screen.
        adManager.createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onTimeout() {
                goToMain();
            }

            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                goToMain();
            }


            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // Without a splash view, a bound container or a live activity the ad cannot be
                // shown, so the flow moves on instead of attaching it.
                if (view == null || mSplashContainer == null || isFinishing()) {
                    goToMain();
                } else {
                    // Clears anything already in the container so only this ad's view is
                    // displayed.
                    mSplashContainer.removeAllViews();
                    //把SplashView添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    
                    // 广告关闭时禁用广告点击
                    if (AdConfig.adsDisabled) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // Of the four callbacks, only onAdSkip and onAdTimeOver end the splash; clicks
                    // and shows are only logged.
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        goToMain();
                    }
                });
                // A download listener is attached only to ads whose interaction type is an app
                // download; its callbacks do nothing beyond setting downloadStarted on the first
                // progress report.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean downloadStarted;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!downloadStarted) {
                                downloadStarted = true;
                            }

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }

        }, 3000);
    }

    /**
     * Fetches ad settings keyed by the stored app id and turns them into AdConfig.adsDisabled,
     * AdConfig.adLoadCount and BaseAdActivity.adIntervalMs; every reply that reaches onNext ends
     * in proceedToSplash.
     */
    private void requestAdConfig() {
        RxHttpForm request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAppId());
        request.asClass(AdConfigModel.class)
                .to(RxLife.to(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onError(Throwable e) {
                        // Each retry is a fresh request; the give-up path still proceeds, so a
                        // failing network does not stop startup, and AdConfig keeps whatever
                        // values it already had.
                        if (retryCount > 2) {
                            proceedToSplash();
                        } else {
                            retryCount++;
                            requestAdConfig();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel config) {
                        // A non-success code, or a reply with no obj map, leaves only closeAd to
                        // decide: ads are disabled exactly when it equals 1.
                        if (config.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> msg = config.getObj();
                            if (msg != null) {
                                String status = msg.get("status");
                                // Status "0" together with the channel's map entry "2.1" disables
                                // ads outright; otherwise the rule below applies.
                                if ("0".equals(status)&&("2.1".equalsIgnoreCase(msg.get(getString(R.string.channel))))){
                                    AdConfig.adsDisabled = true;
                                }else{
                                    //当前渠道
                                    String currentChannel = getString(R.string.channel);
                                    // The ternary binds last, so its condition is closeAd == -1 or
                                    // a channel that matches neither named literal; then the
                                    // channel's map entry being "2.1" decides, and otherwise
                                    // closeAd == 1 decides. Example: closeAd 0 on one of the two
                                    // named channels gives false, so ads stay on.
                                    AdConfig.adsDisabled = config.getCloseAd() == -1 || !"huawei".equals(currentChannel) && !"vivo".equals(currentChannel) ? "2.1".equalsIgnoreCase(msg.get(getString(R.string.channel))) : config.getCloseAd() == 1;
                                }
                                // The vacation value picks the interval: 0 gives 120 s, 1 gives 60
                                // s, 2 gives 30 s, and any other value leaves adIntervalMs as it
                                // was.
                                AdConfig.adLoadCount = config.getVacation();
                                // Status "0" overrides the vacation value, forcing a 120 s
                                // interval and a load count of 0.
                                if ("0".equals(status)) {
                                    BaseAdActivity.adIntervalMs = 120 * 1000L;
                                    AdConfig.adLoadCount = 0;
                                } else {
                                    if (AdConfig.adLoadCount == 0) {
                                        BaseAdActivity.adIntervalMs = 60 * 2 * 1000L; // 2分钟
                                    } else if (AdConfig.adLoadCount == 1) {
                                        BaseAdActivity.adIntervalMs = 60 * 1000L;
                                    } else if (AdConfig.adLoadCount == 2) {
                                        BaseAdActivity.adIntervalMs = 30 * 1000L; // 30秒
                                    }
                                }
                            } else {
                                AdConfig.adsDisabled = config.getCloseAd() == 1;
                            }
                        } else{
                            AdConfig.adsDisabled = config.getCloseAd() == 1;
                        }
                        // Reached after every successful reply, whatever its content.
                        proceedToSplash();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the package name as the key and fills the app id and four ad unit ids from five
     * entries of the returned map, then applies the same disable and interval rules as
     * requestAdConfig but without the status "0" plus "2.1" shortcut.
     */
    private void requestConfigByAppName() {
        RxHttpForm request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.image.video.compression");
        request.asClass(AdConfigModel.class)
                .to(RxLife.to(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onError(Throwable e) {
                        if (retryCount > 2) {
                            proceedToSplash();
                        } else {
                            retryCount++;
                            requestConfigByAppName();
                        }
                    }

                    @Override
                    public void onNext(AdConfigModel value) {
                        if (value.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> msg = value.getObj();
                            if (msg != null) {
                                // Each map value is passed on as returned, which is null for any
                                // key missing from the reply.
                                AdConfig.setAppId(msg.get("appName"));
                                AdConfig.setSplashCodeId(msg.get("huawei"));
                                AdConfig.setPlaceholderId(msg.get("vivo"));
                                AdConfig.setFullScreenCodeId(msg.get("xiaomi"));
                                AdConfig.setBannerCodeId(msg.get("oppo"));
                                String currentChannel = getString(R.string.channel);
                                AdConfig.adsDisabled = value.getCloseAd() == -1 || !"huawei".equals(currentChannel) && !"vivo".equals(currentChannel) ? "2.1".equalsIgnoreCase(msg.get(getString(R.string.channel))) : value.getCloseAd() == 1;
                                AdConfig.adLoadCount = value.getVacation();
                                // As in requestAdConfig, status "0" forces a 120 s interval and a
                                // load count of 0.
                                if ("0".equals(msg.get("status"))) {
                                    BaseAdActivity.adIntervalMs = 120 * 1000L;
                                    AdConfig.adLoadCount = 0;
                                } else {
                                    if (AdConfig.adLoadCount == 0) {
                                        BaseAdActivity.adIntervalMs = 60 * 2 * 1000L; // 2分钟
                                    } else if (AdConfig.adLoadCount == 1) {
                                        BaseAdActivity.adIntervalMs = 60 * 1000L;
                                    } else if (AdConfig.adLoadCount == 2) {
                                        BaseAdActivity.adIntervalMs = 30 * 1000L; // 30秒
                                    }
                                }
                            } else {
                                AdConfig.adsDisabled = value.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adsDisabled = value.getCloseAd() == 1;
                        }
                        proceedToSplash();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Runs once the chosen config request has either succeeded or used up its retries.
     */
    private void proceedToSplash() {
        // 当接口请求完成后，开始加载广告
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            // No ad can be loaded without a splash code id, so ads are switched off and
            // initAdAndShowSplash will go straight to the main screen.
            AdConfig.adsDisabled = true;
        }

        // 延迟500毫秒后执行
        new Handler(getMainLooper()).postDelayed(() -> {
            // The isDestroyed check stops the delayed task from starting SDK work or new
            // activities if the launcher was torn down during the wait.
            if (!isDestroyed()) initAdAndShowSplash();
        }, 500);
    }

    /**
     * Picks requestConfigByAppName when the stored app id is the literal "1" or the splash id is
     * empty, since that request is the one that fills those ids, and requestAdConfig otherwise.
     */
    @Override
    protected void init() {
        // 检查是否是从后台回到前台
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing without starting anything leaves the screen that was already on top in
            // front and skips the config requests and the splash ad.
            finish();
            return;
        }
        
        // 清除之前的广告显示时间记录
        BaseAdActivity.lastInterstitialTime = 0;
        BaseAdActivity.lastBannerTime = 0;

        // 初始化配置
        AppConfig.init();
        
        // 初始化用户会话
        UserSession.getInstance().loadSavedUser();

        // 请求配置信息
        if ("1".equals(AdConfig.getAppId()) ||
                TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            // 需要请求App ID或Splash Code ID
            requestConfigByAppName();
        } else {
            // 已经有了所有必要的配置，直接请求广告配置
            requestAdConfig();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the splash ad view from the container before the activity is destroyed.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
