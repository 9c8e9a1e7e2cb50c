/*
 * Signs a user in from an account-and-password form. loginAction handles clicks by comparing the
 * clicked view with cached views: the login button starts validation, the agreement row toggles a
 * checkbox whose selected state gates login, and the two text links open PrivacyActivity. login
 * posts the account, the MD5 password and the package name to api/dologin. On reply code 200 it
 * saves the returned User with that hash into UserSession and sets RESULT_OK. The isBuy extra read
 * in init decides whether a non-member is sent on to VipActivity after logging in.
 */
package com.image.video.compression.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.account.HexUtil;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.activity.PrivacyActivity;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.loginAndVip.model.ApiModel;
import com.image.video.compression.loginAndVip.model.User;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.RxHttp;
import rxhttp.RxHttpForm;
import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;

public final class LoginActivity extends BaseActivity {
    QMUITopBarLayout topBar;
    EditText account, password;
    ImageView agree;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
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
        //获取登录来源
        buyRequested = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * A view that matches none of the branches is ignored.
     */
    public void loginAction(View view) {
        if (view.equals(findCachedView(ViewIds.btn_login))) {
            validateAndLogin();
        } else if (view.equals(findCachedView(ViewIds.ll_agree))) {
            ImageView cb = findCachedView(ViewIds.agree);
            // The checkbox's selected state is the only record of agreement; the image is swapped
            // to match, and validateAndLogin reads it back.
            cb.setSelected(!cb.isSelected());
            boolean selected = cb.isSelected();
            cb.setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        }else if (view.equals(findCachedView(ViewIds.tv_privacy))){
            // Passes 0 for the privacy link and 1 for the user-agreement link.
            PrivacyActivity.companion.start(this,0);
        }else if (view.equals(findCachedView(ViewIds.tv_user_agreement))){
            PrivacyActivity.companion.start(this,1);
        }
    }

    /**
     * Checks run in this order: account empty, password empty, agreement not ticked, and each
     * failing tip is shown on the agreement row. Unlike the password-change screen, there is no
     * minimum length here.
     */
    private void validateAndLogin() {
        EditText etAccount = findCachedView(ViewIds.et_account);
        String account = etAccount.getText().toString();

        if (account.length() == 0) {
            showFailTip(findCachedView(ViewIds.ll_agree), "请输入账号");
            return;
        }

        EditText etPass = findCachedView(ViewIds.et_pass);
        String password = etPass.getText().toString();
        if (password.length() == 0) {
            showFailTip(findCachedView(ViewIds.ll_agree), "请输入密码");
            return;
        }

        ImageView cb = findCachedView(ViewIds.agree);
        if(cb.isSelected()){
            login(account, password);
        }else{
            showFailTip(findCachedView(ViewIds.ll_agree), "请阅读并勾选用户协议");
        }
    }

    private void login(String name, String password) {
        showLoading("正在登录...");
        // Final so the success callback can store the same hash it sent.
        final String md5Password = HexUtil.md5Hex(password);
        RxHttpForm request = RxHttp.postForm("api/dologin")
            .add("appid", "YOUR_APP_ID")
            .add("username", name)
            .add("pwd", md5Password)
            .add("packageName", App.getContext().getPackageName());
        request.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public void accept(ApiModel apiModel) {
                dismissLoadingDialog();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
                            .show();
                    User user = apiModel.getObj();
                    user.setPassword(md5Password);
                    UserSession.getInstance().saveUser(user);
                    // Opens VipActivity only when the screen was opened with isBuy true and the
                    // returned user has isVip 0; a member who logs in from a buy flow skips it.
                    // The empty Pair array passes no extras.
                    if(buyRequested && user.getIsVip() == 0){
                        AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class,new Pair[0]);
                    }
                    // Set whether or not VipActivity was started, so the caller still learns that
                    // login succeeded before this screen finishes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Shows the server's message when there is one, or a generic network-error
                    // text when it is null or empty.
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        showSuccessTip(findCachedView(ViewIds.ll_agree), "网络异常，请重试！");
                    } else {
                        showSuccessTip(findCachedView(ViewIds.ll_agree),apiModel.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                dismissLoadingDialog();
                // A request error lands here, not in the code check above, and shows a fixed
                // failure text.
                showSuccessTip(findCachedView(ViewIds.ll_agree), "登录失败");
            }
        });
    }

    private HashMap viewCache;

    /**
     * Same lazy cache as in ChangePasswordActivity: a stored view is returned, a missing one is
     * found and stored, and an unknown id stores null, so it is looked up again next time.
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

    /**
     * Written once in init and read only in the login success handler.
     */
    private boolean buyRequested;
}
