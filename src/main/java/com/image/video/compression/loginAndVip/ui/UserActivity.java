package com.image.video.compression.loginAndVip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.image.video.compression.R;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.account.VipTypeUtil;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * The user centre: the saved account, its VIP state, and continue VIP, change password, delete
 * account and logout.
 */
public final class UserActivity extends BaseActivity {
    QMUITopBarLayout topBar;
    TextView username, nick, vipState, vipType, vipAvailableDays, continueVip;
    View changePassword, limitDayLayout;
    ImageView delAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_user;
    }

    @Override
    protected void init() {
        // Only the bar is set up here; the account fields are filled in onResume.
        topBar.setTitle("个人中心");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        // Shown on each return, so a VIP purchase or a new password made on another screen shows up.
        super.onResume();
        User user = UserSession.getInstance().getCurrentUser();
        // With no logged-in user there is nothing to show, so the screen closes.
        if (user == null) {
            finish();
            return;
        }
        boolean vip = UserSession.getInstance().isVip();
        username.setText(user.getUsername());
        nick.setText(user.getNickName());
        vipState.setText(vip ? "已开通" : "未开通");
        // A non-VIP user passes null, so a type the account still holds is not shown.
        vipType.setText(VipTypeUtil.vipTypeName(vip ? user.getVipType() : null));
        // A lifetime VIP (type "0") has no days left to count.
        limitDayLayout.setVisibility(vip && !"0".equals(user.getVipType()) ? View.VISIBLE : View.GONE);
        // The days are set even when the row is hidden.
        vipAvailableDays.setText(user.getVipDay() + "天");
        continueVip.setText(vip ? "续费会员" : "开通会员");
        // A WeChat user (login type "2") has no password of their own to change.
        changePassword.setVisibility("2".equals(user.getLoginType()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Any view other than the three named here logs out, so every other view wired to this method
     * acts as logout.
     */
    public void btnClick(View view) {
        if (view == continueVip) {
            AnkoInternals.internalStartActivity(this, VipActivity.class, new Pair[0]);
        } else if (view == changePassword) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view == delAccount) {
            // Confirming runs the same logout() as the plain logout button; only the toast text
            // differs.
            new QMUIDialog.MessageDialogBuilder(this).setTitle("注销账号").setMessage("注销后本机将清除该账号的登录信息，确定注销吗？")
                    .addAction(getString(R.string.cancel), (dialog, index) -> dialog.dismiss())
                    .addAction(getString(R.string.confirm), (dialog, index) -> {
                        dialog.dismiss();
                        logout("账号已注销");
                    }).show();
        } else {
            logout("已退出登录");
        }
    }

    /**
     * The session is cleared before finish(), so the screen is not shown again with the old user.
     */
    private void logout(String tip) {
        UserSession.getInstance().logout();
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        finish();
    }
}
