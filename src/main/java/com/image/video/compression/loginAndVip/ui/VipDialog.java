/*
 * A VIP user passes straight through to onVipActive and sees no dialog. Anyone else gets a dialog
 * that back and outside touches cannot dismiss: its close button calls onClosed, and its optional
 * VIP button leads to login or to the VIP screen.
 */
package com.image.video.compression.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;

import com.image.video.compression.account.UserSession;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * 广告前的 VIP 弹窗: 会员直接放行, 非会员可去开通会员, 或关闭弹窗继续(观看广告)
 */
public class VipDialog {

    public static void showIfNeeded(Activity activity, VipDialogListener listener, boolean showVipButton) {
        if (UserSession.getInstance().isVip()) {
            listener.onVipActive();
            return;
        }
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("提示")
                .setMessage("开通会员即可免除广告")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        if (showVipButton) {
            // This button calls neither listener method, so the caller hears nothing when the user
            // leaves to buy VIP.
            builder.addAction("开通会员", (dialog, index) -> {
                dialog.dismiss();
                //未登录先去登录, 登录后再去VIP页
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginMiddleActivity.start(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            });
        }
        builder.addAction("关闭", (dialog, index) -> {
            dialog.dismiss();
            listener.onClosed();
        });
        builder.show();
    }
}
