/*
 * Offers a choice of WeChat login, account login or registration, and runs the WeChat path itself
 * as a chain of requests. The authorization code from the WeChat helper goes to
 * requestAccessToken, whose openid and access token go to requestUserInfo, whose profile goes to
 * registerWithWechat; if that reports the account already exists, it falls back to
 * loginWithAccount. The loading dialog shown at the start stays up until a branch that ends the
 * chain dismisses it. Each success saves the user in UserSession, may open VipActivity when the
 * screen was started for a purchase, and then finishes. Login and register screens are opened
 * through a result launcher that closes this screen on RESULT_OK.
 */
package com.image.video.compression.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.account.HexUtil;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.account.WeChatLoginHelper;
import com.image.video.compression.activity.PrivacyActivity;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.loginAndVip.model.ApiModel;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.loginAndVip.wechatpay.WechatLoginModel;
import com.image.video.compression.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.RxHttp;
import rxhttp.RxHttpForm;
import kotlin.Pair;
import kotlin.TuplesKt;
import org.jetbrains.anko.internals.AnkoInternals;

public final class LoginMiddleActivity extends BaseActivity {

    /**
     * Map from view id to the view found for it, created lazily on the first lookup.
     */
    private HashMap viewCache;
    QMUITopBarLayout topBar;
    ImageView agree;

    @Override
    protected int getLayoutId() {
        return R.layout.login_ativity_middle;
    }

    // Caches looked-up views so repeated lookups skip findViewById.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null from the map counts as a miss, so an id whose findViewById returned null is
        // looked up again on every call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }

    /**
     * Shared instance used by start; Launcher's constructor is private, so instances come only
     * from this class.
     */
    public static final Launcher launcher = new Launcher();
    /**
     * True when the caller opened this screen for a purchase (the isBuy extra). After a successful
     * login it decides whether VipActivity opens for a user whose isVip is 0, and it is forwarded
     * to the login and register screens.
     */
    private boolean buyRequested;
    /**
     * Registered in init; onClick launches through it, so it is null until init has run.
     */
    private ActivityResultLauncher<Intent> turnLoginLauncher;

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginMiddleActivity.this.finish();
            }
        });
        // Defaults to false when the extra is absent.
        this.buyRequested = getIntent().getBooleanExtra("isBuy", false);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // Close this screen once the login or register screen reports success.
        this.turnLoginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    LoginMiddleActivity.this.finish();
                }
            }
        });
    }

    private final void startWechatLogin() {
        // The agreement checkbox's selected flag holds the consent state and is toggled in
        // onClick; WeChat login is refused until it is set.
        if (!((ImageView) findCachedView(ViewIds.agree)).isSelected()) {
            showFailTip(findCachedView(ViewIds.ll_agree), "请阅读并勾选用户协议");
            return;
        }
        // The helper is initialised again before each login, and its singleton then starts the
        // request; onSuccess hands the authorization code to the token request.
        WeChatLoginHelper.init(this, "YOUR_WECHAT_APP_ID");
        WeChatLoginHelper.getInstance().login(new WeChatLoginHelper.WeChatLoginCallback() {
            @Override
            public void onFailure() {
                showFailTip(findCachedView(ViewIds.ll_agree), "登录失败");
            }

            @Override
            public void onCancel() {
                showFailTip(findCachedView(ViewIds.ll_agree), "用户取消");
            }

            @Override
            public void onSuccess(String code) {
                LoginMiddleActivity.this.requestAccessToken(code);
            }
        });
    }

    private final void requestAccessToken(String code) {
        // Dismissed only where the chain ends: in each error handler, on an errcode in the
        // profile, or in the final register or login handlers.
        showLoading("正在登录...");
        String url = String.format(getString(R.string.server_url) + "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
        // RxLife ties the subscription to this activity's lifecycle; on success the response's
        // openid and access token start the profile request.
        RxHttp.get(url).asClass(WechatLoginModel.class).to(RxLife.to(this)).subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel wechatLoginModel) {
                requestUserInfo(wechatLoginModel.openid, wechatLoginModel.access_token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                dismissLoadingDialog();
                showFailTip(findCachedView(ViewIds.ll_agree), "登录失败，请重试");
            }
        });
    }

    private final void requestUserInfo(String openid, String accessToken) {
        String url = String.format(getString(R.string.server_url) + "sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", accessToken, openid);
        RxHttp.get(url).asClass(WechatUserInfo.class).to(RxLife.to(this)).subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo wechatUserInfo) {
                // The profile reports errors in errcode: null or empty continues to registration,
                // while any other value stops here with a failure tip.
                CharSequence errcode = wechatUserInfo.errcode;
                if (errcode != null) {
                    if (errcode.length() != 0) {
                        dismissLoadingDialog();
                        showFailTip(findCachedView(ViewIds.ll_agree), "登录失败，请重试");
                        return;
                    }
                }
                registerWithWechat(wechatUserInfo);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                dismissLoadingDialog();
                showFailTip(findCachedView(ViewIds.ll_agree), "登录失败，请重试");
            }
        });
    }

    private final void registerWithWechat(WechatUserInfo wechatUserInfo) {
        // A WeChat user's account name is its openid, and the MD5 hex of the openid is the
        // password; loginType 2 marks this path, while RegisterActivity sends 1.
        String md5Hex = HexUtil.md5Hex(wechatUserInfo.openid);
        RxHttpForm request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", wechatUserInfo.openid);
        request.add("pwd", md5Hex);
        request.add("loginType", "2");
        request.add("nickName", wechatUserInfo.nickname);
        request.add("packageName", App.getContext().getPackageName());
        request.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // Code 200 means the account was just created, and the hashed password is set on
                // the returned user before it is saved. Code 1 hands over to loginWithAccount with
                // the openid as both name and raw password, which hashes to the same pwd sent
                // here; the dialog is left up for that call to dismiss.
                if (apiModel.getCode() == 200) {
                    dismissLoadingDialog();
                    Toast.makeText(LoginMiddleActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(md5Hex);
                    UserSession.getInstance().saveUser(user);
                    // VipActivity opens only when the screen was started for a purchase and the
                    // saved user's isVip is 0; finish runs in both cases.
                    if (buyRequested && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(LoginMiddleActivity.this, VipActivity.class, new Pair[0]);
                    }
                    finish();
                } else if (apiModel.getCode() == 1) {
                    // The account is already registered, so log in with it instead.
                    loginWithAccount(wechatUserInfo.openid, wechatUserInfo.openid);
                } else {
                    dismissLoadingDialog();
                    // A blank server message falls back to a generic network-error text.
                    if (TextUtils.isEmpty(apiModel.getMsg())) {
                        showSuccessTip(findCachedView(ViewIds.ll_agree), "网络异常，请重试！");
                    } else {
                        showSuccessTip(findCachedView(ViewIds.ll_agree), apiModel.getMsg());
                    }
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

    private final void loginWithAccount(String username, String password) {
        // The raw password is hashed here, so callers pass it unhashed; the same hash is stored on
        // the saved user.
        String md5Hex = HexUtil.md5Hex(password);
        RxHttpForm request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", username);
        request.add("pwd", md5Hex);
        request.add("packageName", App.getContext().getPackageName());
        request.asClass(ApiModel.class).to(RxLife.to(this)).subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel apiModel) {
                // Every outcome here ends the chain, so the dialog is dismissed before branching.
                dismissLoadingDialog();
                if (apiModel.getCode() == 200) {
                    Toast.makeText(LoginMiddleActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    User user = apiModel.getObj();
                    user.setPassword(md5Hex);
                    UserSession.getInstance().saveUser(user);
                    if (buyRequested && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(LoginMiddleActivity.this, VipActivity.class, new Pair[0]);
                    }
                    finish();
                } else if (TextUtils.isEmpty(apiModel.getMsg())) {
                    showSuccessTip(findCachedView(ViewIds.ll_agree), "网络异常，请重试！");
                } else {
                    showSuccessTip(findCachedView(ViewIds.ll_agree), apiModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                dismissLoadingDialog();
                showSuccessTip(findCachedView(ViewIds.ll_agree), "登录失败");
            }
        });
    }

    /**
     * Dispatches by comparing the clicked view with the cached views by identity; a view that
     * matches none does nothing.
     */
    public final void onClick(View view) {
        if (view == findCachedView(ViewIds.btn_wechat)) {
            startWechatLogin();
        } else if (view == findCachedView(ViewIds.btn_register)) {
            Intent intent = new Intent(context, RegisterActivity.class);
            intent.putExtra("isBuy", this.buyRequested);
            // Launching through turnLoginLauncher lets a RESULT_OK from the register screen close
            // this screen as well.
            this.turnLoginLauncher.launch(intent);
        } else if (view == findCachedView(ViewIds.btn_login)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("isBuy", this.buyRequested);
            this.turnLoginLauncher.launch(intent);
        } else if (view == findCachedView(ViewIds.ll_agree)) {
            ImageView agreeView = (ImageView) findCachedView(ViewIds.agree);
            // Flips the agreement flag read by startWechatLogin and swaps the checkbox image to
            // match the new state.
            agreeView.setSelected(!agreeView.isSelected());
            agreeView.setImageResource(agreeView.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (view == findCachedView(ViewIds.tv_privacy)) {
            // Passes 0 for the privacy link and 1 for the user-agreement link below.
            PrivacyActivity.companion.start(this, 0);
        } else if (view == findCachedView(ViewIds.tv_user_agreement)) {
            PrivacyActivity.companion.start(this, 1);
        }
    }

    /**
     * Starts this screen with the isBuy extra; a null context is ignored without error.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void launch(Context context, boolean isBuy) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, LoginMiddleActivity.class, new Pair[]{TuplesKt.to("isBuy", Boolean.valueOf(isBuy))});
            }
        }
    }

    /**
     * Static entry point that forwards to the shared launcher.
     */
    public static final void start(Context context, boolean isBuy) {
        launcher.launch(context, isBuy);
    }
}
