package com.image.video.compression.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.image.video.compression.account.UserSession;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.loginAndVip.ui.LoginMiddleActivity;
import com.image.video.compression.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 需要显示广告的 Activity（页面）的基类
 * <p>
 * BaseAdActivity
 * 只用一个基类处理所有广告（横幅 、 全屏   ）
 * checkLoginAndVip() 用于需要登录或 VIP 才能使用某功能的页面。
 * showInterstitialAd() 用于普通页面的广告逻辑。
 * <p>
 * checkLoginAndVip() — 这里会做：登录判断+VIP判断
 * showInterstitialAd() — “普通页面的广告入口” 这里会做：广告展示 +事件后续
 */
public abstract class BaseAdActivity extends BaseActivity {
    // 全局：当前挂起要执行 onProceed() 的 Activity 类名（区分不同 Activity),因为是静态的，不同的Activity可以共用
    public static String pendingActivityName = null;

    // 广告展示间隔时间 (2分钟)
    public static long adIntervalMs = 2 * 60 * 1000;

    // 上次插屏广告时间
    public static long lastInterstitialTime = 0;

    // 上次横幅广告时间
    public static long lastBannerTime = 0;

    /**
     * 显示Banner广告 (2分钟间隔限制)
     *
     */
    protected void showBannerAd(ViewGroup container) {
        //后台配置关闭,不展示广告
        if (AdConfig.adsDisabled) {
            // Ads switched off: nothing is requested and the banner timestamp stays unchanged, so
            // the next call after switching back on can show at once.
            return;
        }
        // 获取当前时间
        long currentTime = System.currentTimeMillis();

        // 检查是否超过广告间隔时间
        if ((currentTime - lastBannerTime) >= adIntervalMs) {
            // The timestamp is stamped before the request is made, so a failed load still uses up
            // the two-minute window.
            lastBannerTime = currentTime;
            AdManager.getInstance().setActivity(BaseAdActivity.this).showBannerAd(container);
        }
    }

    /**
     * 统一的登录 + VIP 判定
     * 广告关闭时：未登录 → 登录页，已登录非 VIP → VIP 页，VIP → 放行
     */
    protected void checkLoginAndVip() {

        // With ads off, entry depends on account state alone: a logged-out user goes to login, a
        // non-VIP user goes to the VIP page, and onProceed runs only for a logged-in VIP.
        if (AdConfig.adsDisabled) {
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginMiddleActivity.start(this, true);
                return;
            }

            // 已登录但非 VIP → 引导去 VIP 页
            if (!UserSession.getInstance().isVip()) {
                activity.startActivity(new Intent(activity, VipActivity.class));
                return;
            }

            // 登录 + VIP → 放行
            onProceed();
            return;
        }

        // The class name must be recorded before showGatedAd, because that call can post
        // AdCloseEvent synchronously, and adClose only reacts when this name matches.
        pendingActivityName = getClass().getName();

        AdManager.getInstance().setActivity(activity).showGatedAd(true, true);
    }


    /**
     * 显示插屏广告
     * 广告关闭或未达到间隔时间时直接执行后续操作
     */
    protected void showInterstitialAd() {
        //后台配置关闭,不展示广告,直接跳过广告位
        if (AdConfig.adsDisabled) {
            // 不显示广告, 直接执行后续操作
            onProceed();
            return;
        }

        //限制时间间隔 (2分钟间隔)
        long currentTime = System.currentTimeMillis();

        // 检查是否超过广告间隔时间
        if ((currentTime - lastInterstitialTime) < adIntervalMs) {
            // 未达到间隔时间, 不显示广告, 直接执行后续操作
            onProceed();
            // Within the interval, onProceed runs at once; the time is stamped below when an ad is
            // requested.
            return;
        }
        lastInterstitialTime = currentTime;

        // The name is keyed by class, not instance, so two live instances of the same Activity
        // would both match in adClose.
        pendingActivityName = getClass().getName();
        AdManager.getInstance().setActivity(activity).showGatedAd(false, false);
    }

    /**
     * 处理广告关闭事件 , 保证同一个界面内的处理逻辑, 并且只是在广告关闭后才处理.
     * <p>
     * 广告关闭应只影响“触发广告的具体页面”，
     *
     * @param adCloseEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent adCloseEvent) {
        // 判断当前activity名称与 pendingActivityName 是否一致, 一致则自己去处理后续事件
        if (getClass().getName().equals(pendingActivityName)) {
            // The name is cleared before onProceed, so a second AdCloseEvent cannot run the
            // follow-up twice.
            pendingActivityName = null;
            onProceed();
        }
    }

    /**
     * 广告关闭后请在重写方法中实现此Activty的代码功能
     */
    protected void onProceed() {
        // 子类实现：广告关闭后需要执行的操作
    }

    /**
     * 注册事件总线, 用于接收广告关闭事件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate, so the adClose subscriber exists before any
        // ad can be requested from this page.
        registerEventBus();
    }
}
