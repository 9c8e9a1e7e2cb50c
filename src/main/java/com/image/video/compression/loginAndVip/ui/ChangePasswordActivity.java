/*
 * Lets a logged-in user change the password. Both the confirm button and editAction run
 * validateAndSubmit, which checks the three fields in order and stops at the first failure with a
 * tip on the top bar. Input that passes goes to updatePassword, which posts the MD5 hashes of the
 * old and new passwords, with the current username, to api/updatePsw. When the reply code is 200,
 * the returned User takes the new hash and replaces the saved session user, and then the screen
 * closes. Views are found once and then reused from viewCache.
 */
package com.image.video.compression.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.account.HexUtil;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.loginAndVip.model.ApiModel;
import com.image.video.compression.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.RxHttp;
import rxhttp.RxHttpForm;

public final class ChangePasswordActivity extends BaseActivity {
    QMUITopBarLayout topBar;
    EditText password, password1, password2;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBarLayout = findCachedView(ViewIds.topBar);
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        QMUIAlphaImageButton btnConfirm = findCachedView(ViewIds.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    /**
     * Checks run in this order: old password empty, new password empty, new password shorter than
     * 6, confirmation mismatch. For example, old "x" with new "abc12" fails on length before the
     * confirmation is ever compared.
     */
    private void validateAndSubmit() {
        EditText etPass = findCachedView(ViewIds.et_pass);
        String oldPass = etPass.getText().toString();
        if (oldPass.length() == 0) {
            showFailTip(findCachedView(ViewIds.topBar), "请输入旧密码");
            return;
        }

        EditText etPass1 = findCachedView(ViewIds.et_pass1);
        String newPass = etPass1.getText().toString();
        if (newPass.length() == 0) {
            showFailTip(findCachedView(ViewIds.topBar), "请输入新密码");
            return;
        }

        // Counts chars, so "abc12" (5) is rejected and "abc123" (6) passes.
        if (newPass.length() < 6) {
            showFailTip(findCachedView(ViewIds.topBar), "新密码的长度不能少于6个字符");
            return;
        }

        EditText etPass2 = findCachedView(ViewIds.et_pass2);
        String confirm = etPass2.getText().toString();
        // Exact, case-sensitive match; "Abc123" and "abc123" count as different.
        if (!confirm.equals(newPass)) {
            showFailTip(findCachedView(ViewIds.topBar), "密码不一致");
            return;
        }
        updatePassword(oldPass, newPass);
    }

    private void updatePassword(String oldPassword, String newPassword) {
        showLoading("请稍后...");
        // Kept in a local so the success handler can store the same hash it sent.
        String md5Password = HexUtil.md5Hex(newPassword);
        // Requires a user in UserSession, because getUsername is called on the result of
        // getCurrentUser directly.
        RxHttpForm request = RxHttp.postForm("api/updatePsw")
            .add("appid", "YOUR_APP_ID")
            .add("username", UserSession.getInstance().getCurrentUser().getUsername())
            .add("oldPsw", HexUtil.md5Hex(oldPassword))
            .add("newPsw", md5Password);
        // RxLife.to(this) ties the request to the activity's lifecycle, so the callbacks do not
        // run after the screen is destroyed.
        request.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public void accept(ApiModel apiModel) {
                // Dismissed first in both callbacks, so the loading dialog goes away whatever the
                // outcome.
                dismissLoadingDialog();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功~", Toast.LENGTH_SHORT)
                            .show();
                    User user = apiModel.getObj();
                    // Overwrites any password in the reply so the saved user matches the hash that
                    // was sent.
                    user.setPassword(md5Password);
                    UserSession.getInstance().saveUser(user);
                    finish();
                } else {
                    // Shows the server's message when there is one, or a generic network-error
                    // text when it is null or empty.
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        showSuccessTip(findCachedView(ViewIds.topBar), "网络异常，请重试！");
                    } else {
                        showSuccessTip(findCachedView(ViewIds.topBar),apiModel.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                dismissLoadingDialog();
                showSuccessTip(findCachedView(ViewIds.topBar), "密码修改失败");
            }
        });
    }


    /**
     * Public and takes a View, so a layout onClick attribute can call it; it behaves the same as
     * the confirm button.
     */
    public final void editAction(View view){
        validateAndSubmit();
    }

    private HashMap viewCache;

    /**
     * Creates the cache on first use, then returns a stored view or looks it up with findViewById
     * and stores it. The cast is unchecked, so asking for the wrong type fails with
     * ClassCastException at the caller. An id that is not found stores null, so the next call
     * looks it up again.
     */
    public <T extends View> T findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        T view = (T) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
