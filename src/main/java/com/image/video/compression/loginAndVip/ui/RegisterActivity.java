/*
 * Registers a new account from the typed account name and password, checking the form locally
 * before any request is sent. A valid form sends the MD5 hex of the password with loginType 1 to
 * the register endpoint. On code 200 the returned user is saved with that hash, RESULT_OK is set,
 * and VipActivity opens when the screen was started for a purchase and the user is not a VIP.
 * registerAction dispatches clicks by view identity, and it also toggles the agreement checkbox
 * and opens the privacy or user-agreement pages.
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

public final class RegisterActivity extends BaseActivity {

    /**
     * Lazily created map from view id to the view found for it.
     */
    private HashMap viewCache;
    QMUITopBarLayout topBar;
    EditText account, password, password1;
    ImageView agree;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    // Caches looked-up views so repeated lookups skip findViewById.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id with no view is looked up again on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }


    /**
     * Read from the isBuy extra in init and false when absent; it decides whether VipActivity
     * follows a successful registration.
     */
    private boolean buyRequested;

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        this.buyRequested = getIntent().getBooleanExtra("isBuy", false);
    }

    private final void submitRegistration() {
        EditText accountInput = (EditText) findCachedView(ViewIds.et_account);
        String account = accountInput.getText().toString();
        // Checks run in a fixed order and stop at the first failure: empty account, account under
        // 6 characters, empty password, password under 6, confirmation mismatch, agreement
        // unticked. For example, account "abc12" (5 characters) stops at the length tip before the
        // password is read.
        if (account.length() == 0) {
            showFailTip(findCachedView(ViewIds.btn_register), "请输入账号");
        } else if (account.length() < 6) {
            showFailTip(findCachedView(ViewIds.btn_register), "账号的长度不能少于6个字符");
        } else {
            EditText passwordInput = (EditText) findCachedView(ViewIds.et_pass);
            String password = passwordInput.getText().toString();
            if (password.length() == 0) {
                showFailTip(findCachedView(ViewIds.btn_register), "请输入密码");
            } else if (password.length() < 6) {
                showFailTip(findCachedView(ViewIds.btn_register), "密码的长度不能少于6个字符");
            } else {
                EditText confirmInput = (EditText) findCachedView(ViewIds.et_pass1);
                // The comparison is exact with no trimming, so a trailing space in one field
                // counts as a mismatch.
                if (!password.equals(confirmInput.getText().toString())) {
                    showFailTip(findCachedView(ViewIds.btn_register), "密码不一致");
                } else if (!((ImageView) findCachedView(ViewIds.agree)).isSelected()) {
                    showFailTip(findCachedView(ViewIds.topBar), "请阅读并勾选用户协议");
                } else {
                    showLoading("请稍后...");
                    // Only the hash is sent, and the same hash is stored on the saved user.
                    String md5Hex = HexUtil.md5Hex(password);
                    RxHttpForm request = RxHttp.postForm("api/doRegister");
                    request.add("appid", "YOUR_APP_ID");
                    request.add("username", account);
                    request.add("pwd", md5Hex);
                    request.add("loginType", "1");
                    request.add("packageName", App.getContext().getPackageName());
                    request.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
                        @Override
                        public final void accept(ApiModel apiModel) {
                            // Every outcome ends the request, so the dialog is dismissed before
                            // branching.
                            dismissLoadingDialog();
                            if (apiModel.getCode() == 200) {
                                Toast.makeText(RegisterActivity.this, "注册成功~", Toast.LENGTH_SHORT).show();
                                User user = apiModel.getObj();
                                user.setPassword(md5Hex);
                                UserSession.getInstance().saveUser(user);
                                // RESULT_OK lets a screen that launched this one for a result
                                // close too.
                                setResult(RESULT_OK);
                                finish();
                                // The VIP screen starts after finish, and only for a
                                // purchase-started screen whose user has isVip 0.
                                if (buyRequested && user.getIsVip() == 0) {
                                    AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                                }
                            } else if (apiModel.getCode() == 1) {
                                // Code 1 means the account name is already taken.
                                showSuccessTip(findCachedView(ViewIds.btn_register), "账号已存在");
                            } else if (!TextUtils.isEmpty(apiModel.getMsg())) {
                                showSuccessTip(findCachedView(ViewIds.btn_register), apiModel.getMsg());
                            } else {
                                showSuccessTip(findCachedView(ViewIds.btn_register), "网络异常，请重试！");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable throwable) {
                            dismissLoadingDialog();
                            showSuccessTip(findCachedView(ViewIds.ll_agree), "网络异常，请重试！");
                        }
                    });
                }
            }
        }
    }

    public final void registerAction(View view) {
        // Compares the clicked view with the cached views by identity; a view that matches none
        // does nothing.
        if (view == findCachedView(ViewIds.btn_register)) {
            submitRegistration();
        } else if (view == findCachedView(ViewIds.ll_agree)) {
            ImageView agreeView = (ImageView) findCachedView(ViewIds.agree);
            // Flips the agreement flag read by submitRegistration and updates the checkbox image
            // to match.
            agreeView.setSelected(!agreeView.isSelected());
            agreeView.setImageResource(agreeView.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (view == findCachedView(ViewIds.tv_privacy)) {
            PrivacyActivity.companion.start(this, 0);
        } else if (view == findCachedView(ViewIds.tv_user_agreement)) {
            PrivacyActivity.companion.start(this, 1);
        }
    }
}
