/*
 * Shows one of three legal pages in a web view, chosen by the integer "type" extra that
 * Companion.start puts into the launching intent. init sets the title. For the privacy policy it
 * fetches the text from the server through loadPolicy, which falls back to a bundled asset. Other
 * types load bundled assets directly. Each page that finishes loading then receives scripts that
 * fill in the company and app names and, depending on type and build channel, extra content. View
 * lookups in every step go through findCachedView.
 */
package com.image.video.compression.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.account.AppConfig;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.loginAndVip.model.PolicyModel;
import com.image.video.compression.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DisposableObserver;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.anko.internals.AnkoInternals;

import rxhttp.RxHttp;
import rxhttp.RxHttpForm;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {

    public static final Companion companion = new Companion();
    /**
     * Map from view id to the View found for it, created on first use by findCachedView.
     */
    private HashMap viewCache;
    WebView webView;
    QMUITopBarLayout topBar;
    public static final void start(Context context, int type) {
        companion.start(context, type);
    }

    /**
     * Posts a form to api/getPolicy carrying the package name as umengid, with a loading dialog
     * shown until a result arrives. A failed request, a non-success code, a missing obj or empty
     * privContent each load the bundled privacy_policy.html instead.
     */
    private final void loadPolicy() {
        showLoading("加载中...");
        RxHttpForm request = RxHttp.postForm("api/getPolicy");
        request.add("umengid","com.image.video.compression");
        request.asClass(PolicyModel.class).to(RxLife.to(this)).subscribe(new DisposableObserver<PolicyModel>() {
            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable th) {
                dismissLoadingDialog();
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onNext(PolicyModel policyModel) {
                dismissLoadingDialog();
                Intrinsics.checkNotNull(policyModel);
                // Server text is used only when the code equals SUCCESSCODE and obj has non-empty
                // privContent; a success code with an empty string still drops to the asset
                // fallback below.
                if (policyModel.code == PolicyModel.SUCCESSCODE) {
                    PolicyModel.Obj obj = policyModel.obj;
                    if (obj != null) {
                        String strContent = obj.privContent;
                        Intrinsics.checkNotNullExpressionValue(strContent, "policyModel.obj.privContent");
                        // The content is converted with Html.fromHtml and its string form is
                        // loaded as UTF-8 text/html with a null base URL. The return skips the
                        // fallback load.
                        if (!TextUtils.isEmpty(strContent)) {
                            ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).loadDataWithBaseURL(null, Html.fromHtml(strContent).toString(), "text/html", "UTF-8",null);
                            return;
                        }
                    }
                }
                // Fall back to the bundled policy page
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    public static final class Companion  {
        private Companion() {
        }

        /**
         * Passes the type under the "type" key that init reads back; a null context makes the call
         * a silent no-op.
         */
        public final void start(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * Calls findViewById only on a miss and remembers the result. A null result is stored as null,
     * so later calls for that id search again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // 0: privacy policy, 1: user agreement, 2: purchase notice
        int type = getIntent().getIntExtra("type", 0);
        ((ProgressWebView) findCachedView(ViewIds.webView)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            // Runs after every page load in this web view, whether server text or a bundled asset,
            // passing the company and app names from string resources to the page's script
            // functions.
            @Override
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyCallback.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameCallback.INSTANCE);
                // Type 2 also receives the VIP feature list and the QQ id from AppConfig.
                if (type == 2) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setVipContent('图片压缩、视频压缩、图片视频编辑、纯净无广告')", VipContentCallback.INSTANCE);
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setqq('" + AppConfig.qqId + "')", QqCallback.INSTANCE);
                }

                if (Intrinsics.areEqual("vivo", PrivacyActivity.this.getString(R.string.channel))) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.webView)).evaluateJavascript("setNotice('3.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，" +
                            "您看到的广告将可能与您的偏好相关度降低')", NoticeCallback.INSTANCE);
                }

            }
        });

        // Any non-zero type other than 2 opens the user agreement, e.g. type 1 or an unexpected 5.
        // Type 2 opens vip.html. Only type 0, which is also the default when the extra is absent,
        // triggers the network fetch.
        String url;
        if (type != 0) {
            QMUITopBarLayout topBarLayout = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            if (type != 2){
                topBarLayout.setTitle("用户协议");
                url = "file:///android_asset/user_agreement.html";
            } else {
                topBarLayout.setTitle("购买须知");
                url = "file:///android_asset/vip.html";
            }
            ((ProgressWebView) findCachedView(ViewIds.webView)).loadUrl(url);
        } else {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("隐私政策");
            loadPolicy();
        }
    }
}
