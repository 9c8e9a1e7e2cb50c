package com.image.video.compression.loginAndVip.ui;

/**
 * VIP 弹窗的回调
 */
public interface VipDialogListener {
    //用户已是会员, 直接放行
    void onVipActive();

    //弹窗关闭
    void onClosed();
}
