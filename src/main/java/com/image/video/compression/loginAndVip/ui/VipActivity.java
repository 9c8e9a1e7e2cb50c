/*
 * Runs the membership purchase screen: it fetches priced plans from the server, lets the user pick
 * a plan and a payment channel (WeChat or Alipay), starts the payment, and on success reports the
 * order to the server to upgrade the account. Control runs init → loadVipList → refreshPriceViews,
 * then viewClick → payByWechat or payByAlipay → a payment callback → postVipUpdate →
 * UpdateVipCallback or UpdateVipErrorCallback → onVipOpenSuccess. The selected plan label, the
 * fetched plan list, the chosen channel and a retry counter live in activity fields that the
 * nested callback classes read and change. Plans are matched by their display labels, so server
 * product names must equal those exact strings for prices to show or be found.
 */
package com.image.video.compression.loginAndVip.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.image.video.compression.App;
import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.account.UserSession;
import com.image.video.compression.account.VipTypeUtil;
import com.image.video.compression.account.alipay.AliPayCallback;
import com.image.video.compression.account.alipay.OrderInfoUtil;
import com.image.video.compression.account.alipay.client.AliPayClient;
import com.image.video.compression.activity.PrivacyActivity;
import com.image.video.compression.base.BaseActivity;
import com.image.video.compression.loginAndVip.model.ApiModel;
import com.image.video.compression.loginAndVip.model.User;
import com.image.video.compression.loginAndVip.model.VipConfigModel;
import com.image.video.compression.loginAndVip.model.VipGoodsModel;
import com.image.video.compression.loginAndVip.wechatpay.OnRequestListener;
import com.image.video.compression.loginAndVip.wechatpay.WechatModel;
import com.image.video.compression.loginAndVip.wechatpay.WechatPayTools;
import com.image.video.compression.settings.AdConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rxhttp.RxHttp;
import rxhttp.RxHttpForm;

/**
 * Holds the purchase state that the asynchronous request and payment callbacks below share, so
 * those callbacks act on this instance's fields rather than on copies.
 */
@SuppressLint("SetTextI18n")
public final class VipActivity extends BaseActivity {
    /**
     * Lazily created map from view id to the view that findCachedView found for it.
     */
    private HashMap viewCache;

    /**
     * Label of the plan the user has picked; the default is the permanent plan, so the pay label
     * and the price lookup use that plan until a card is tapped.
     */
    private String selectedVipType = "永久会员";
    /**
     * Plans returned by the price query; getSelectedPrice and refreshPriceViews search it by
     * product name.
     */
    private final ArrayList<VipGoodsModel> vipList = new ArrayList<>();
    /**
     * Retries left for the post-payment account update, shared by UpdateVipCallback and
     * UpdateVipErrorCallback; payByWechat resets it to 3 before each WeChat order.
     */
    private int retryCount = 3;
    /**
     * Chosen payment channel: true sends the pay button to payByWechat, false to payByAlipay.
     */
    private boolean useWechatPay = true;
    // Set by VipActivity_ViewBinding; the screen reads its views through findCachedView.
    QMUITopBarLayout topBar;
    View vip1, vip2, vip3;
    TextView name1, price1, originalPrice1, name2, price2, originalPrice2, name3, price3, originalPrice3;
    TextView payPrice, vipDes, priceDesc1, priceDesc2, priceDesc3, username;

    /**
     * Divides through BigDecimal with scale 2 and rounding mode 4 (ROUND_HALF_UP) so the per-day
     * price prints with at most two decimals instead of a long double tail.
     */
    private final double divideScaled(double dividend, double divisor) {
        // For example 198 / 365 = 0.54246… rounds to 0.54, and 30 / 30 gives 1.0 once turned back
        // into a double.
        return new BigDecimal(dividend).divide(new BigDecimal(divisor), 2, 4).doubleValue();
    }

    /**
     * Builds the merchant order number as "<epoch millis>_<four-digit random>_<channel string>";
     * the same value goes to the payment provider and later to the server update, which ties the
     * two together.
     */
    private final String buildOutTradeNo() {
        // Math.random() is in [0, 1), so (r·9 + 1)·1000 lies in [1000, 10000) and the int cast
        // yields 1000 to 9999.
        int random = (int) ((Math.random() * 9 + 1) * 1000);
        return System.currentTimeMillis() + "_" + random + "_" + getString(R.string.channel);
    }

    /**
     * Looks up this app's own package through PackageManager and returns its package name; any
     * exception is printed and turned into a null return, which payByWechat passes on unchanged.
     */
    private final String getAppPackageName() {
        try {
            Application context = App.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "App.getContext()");
            PackageManager pm = context.getPackageManager();
            Application app = App.getContext();
            Intrinsics.checkNotNullExpressionValue(app, "App.getContext()");
            return pm.getPackageInfo(app.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Linear search of vipList for the entry whose product name equals selectedVipType, returning
     * that entry's price string.
     */
    private final String getSelectedPrice() {
        int size = this.vipList.size();
        for (int i = 0; i < size; i++) {
            Object item = this.vipList.get(i);
            Intrinsics.checkNotNullExpressionValue(item, "vipList[i]");
            VipGoodsModel model = (VipGoodsModel) item;
            if (Intrinsics.areEqual(this.selectedVipType, model.getProductName())) {
                return model.getProductPrice();
            }
        }
        // With no matching plan the price is "0"; viewClick's empty check does not catch this, so
        // the amount becomes 0.
        return "0";
    }

    /**
     * Shows a loading dialog and posts the price query; the response is bound to this activity's
     * lifecycle through RxLife, and every outcome both closes the dialog and either renders prices
     * or opens the retry/exit dialog.
     */
    private final void loadVipList() {
        showLoading("请稍后...");
        RxHttpForm request = RxHttp.postForm("api/queryVipPriceByKey");
        // The query key selects which plan set the server returns.
        request.add("key", "YOUR_WECHAT_APP_ID");

        ((ObservableLife<VipConfigModel>) request.asClass(VipConfigModel.class).to(RxLife.to(this))).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel apiModel) {
                Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
                // Only a 200 code counts as success; any other code goes to the failure dialog
                // without touching the list.
                if (apiModel.getCode() == 200) {
                    Collection tmpList = apiModel.getObj();
                    Intrinsics.checkNotNullExpressionValue(tmpList, "tmpList");
                    boolean empty = tmpList.isEmpty();
                    if (!empty) {
                        VipActivity.this.vipList.addAll(tmpList);
                        // The three price cards need exactly three plans; any other count in
                        // vipList after adding is treated as a load failure.
                        if (VipActivity.this.vipList.size() == 3) {
                            VipActivity.this.refreshPriceViews();
                        } else {
                            VipActivity.this.showVipLoadFailedDialog();
                        }
                    } else {
                        VipActivity.this.showVipLoadFailedDialog();
                    }
                } else {
                    VipActivity.this.showVipLoadFailedDialog();
                }

                // Closed after the branch so that the loading dialog goes away whether prices were
                // drawn or the failure dialog was shown.
                VipActivity.this.dismissLoadingDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // Network or parse errors land here and get the same exit/retry choice as a bad
                // response.
                VipActivity.this.dismissLoadingDialog();
                VipActivity.this.showVipLoadFailedDialog();
            }
        });
    }

    /**
     * Reports a paid order to the server so it can upgrade the current account, sending the stored
     * username and password, the plan's type code and the order number. Called after a successful
     * Alipay or WeChat payment and again by the retry tasks; the result goes to UpdateVipCallback
     * and errors to UpdateVipErrorCallback.
     */
    private final void postVipUpdate(String orderNo) {
        RxHttpForm request = RxHttp.postForm("api/updateVip");
        request.add("appid", "YOUR_APP_ID");
        UserSession manager = UserSession.getInstance();
        Intrinsics.checkNotNullExpressionValue(manager, "UserSession.getInstance()");
        User user = manager.getCurrentUser();
        Intrinsics.checkNotNullExpressionValue(user, "UserSession.getInstance().curUser");
        request.add("username", user.getUsername());
        UserSession passwordManager = UserSession.getInstance();
        Intrinsics.checkNotNullExpressionValue(passwordManager, "UserSession.getInstance()");
        User passwordUser = passwordManager.getCurrentUser();
        Intrinsics.checkNotNullExpressionValue(passwordUser, "UserSession.getInstance().curUser");
        request.add("psw", passwordUser.getPassword());
        // The plan label is turned into the server's type code by VipTypeUtil, so selectedVipType
        // must still hold the plan that was paid for.
        request.add("vipType", VipTypeUtil.vipTypeCode(this.selectedVipType));
        // Retries reuse the same order number, so the server receives one order even if the
        // request is sent several times.
        request.add("orderNo", orderNo);
        ((ObservableLife<ApiModel>) request.asClass(ApiModel.class).to(RxLife.to(this)))
                .subscribe(new VipActivity.UpdateVipCallback(this, orderNo), new VipActivity.UpdateVipErrorCallback(this, orderNo));
    }

    /**
     * Modal dialog shown when plans cannot be loaded; the user must either leave the screen or
     * fetch again.
     */
    private final void showVipLoadFailedDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
        builder.setTitle("提示");
        builder.setMessage("会员数据加载失败");
        // Back press and outside taps are disabled, so the screen never stays open without prices
        // unless the user chooses retry.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.addAction("退出", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                VipActivity.this.finish();
            }
        });
        builder.addAction("重试", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                // Retrying calls loadVipList again, which shows its own loading dialog.
                VipActivity.this.loadVipList();
            }
        });
        builder.show();
    }

    /**
     * Builds and signs an Alipay order string locally and hands it to AliPayClient. The price is
     * used as given, e.g. "30" → totalAmount "30", unlike the WeChat path which receives it
     * multiplied by 100.
     */
    private final void payByAlipay(int price) {
        String outTradeNo = buildOutTradeNo();
        if (TextUtils.isEmpty(outTradeNo)) {
            finish();
            Toast.makeText(this, "请重新登录", 0).show();
            return;
        }

        String subject = this.getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(subject, "getString(R.string.app_name)");
        String vipType = this.selectedVipType;
        TextView tv;

        // Switch on the label's hashCode with an equals check in each case; the case values are
        // the hash codes of the three plan labels, and the equals call rules out another string
        // with the same hash.
        switch (vipType.hashCode()) {
            case 744280752:
                if (vipType.equals("年度会员")) {
                    StringBuilder builder = new StringBuilder();
                    tv = (TextView) this.findCachedView(ViewIds.name2);
                    Intrinsics.checkNotNullExpressionValue(tv, "name2");
                    // The order subject becomes "<app name>-<plan name shown on the card>", using
                    // the name refreshPriceViews wrote into that TextView.
                    subject = builder.append(subject).append("-").append(tv.getText().toString()).toString();
                }
                break;
            case 809701788:
                if (vipType.equals("月度会员")) {
                    StringBuilder builder = new StringBuilder();
                    tv = (TextView) this.findCachedView(ViewIds.name3);
                    Intrinsics.checkNotNullExpressionValue(tv, "name3");
                    subject = builder.append(subject).append("-").append(tv.getText().toString()).toString();
                }
                break;
            case 845234763:
                if (vipType.equals("永久会员")) {
                    StringBuilder builder = new StringBuilder();
                    tv = (TextView) this.findCachedView(ViewIds.name1);
                    Intrinsics.checkNotNullExpressionValue(tv, "name1");
                    subject = builder.append(subject).append("-").append(tv.getText().toString()).toString();
                }
        }

        // An unknown plan label matches no case and leaves the subject as the bare app name.
        String totalAmount = String.valueOf(price);
        Application context = App.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "App.getContext()");
        Map<String, String> params = OrderInfoUtil.buildOrder("YOUR_ALIPAY_APP_ID", true, context.getPackageName()
                , totalAmount, subject, outTradeNo);
        Intrinsics.checkNotNullExpressionValue(params, "OrderInfoUtil.buildOrder…     outTradeNo\n        )");
        // The params map is first serialised into the order query string, then signed separately,
        // and the signature is appended after an ampersand.
        String orderParam = OrderInfoUtil.buildOrderParam(params);
        Intrinsics.checkNotNullExpressionValue(orderParam, "OrderInfoUtil.buildOrderParam(params)");
        String sign = OrderInfoUtil.getSign(params, "YOUR_RSA2_PRIVATE_KEY", true);
        Intrinsics.checkNotNullExpressionValue(sign, "OrderInfoUtil.getSign(pa…onfig.RSA2_PRIVATE, true)");
        orderParam = orderParam + "&" + sign;
        // The loading dialog stays up through the Alipay flow; each callback branch either closes
        // it or hands off to postVipUpdate, whose callbacks close it.
        this.showLoading("正在支付，请稍后...");
        AliPayClient payClient = new AliPayClient(this);
        payClient.setOrderInfo(orderParam);
        payClient.setCallback(new AliPayCallback() {
            @Override
            public final void onResult(String status, String memo, String result) {
                // Status "6001" shows a cancelled tip and "9000" continues to the account update;
                // a null status or any other code falls through to the generic failure tip below.
                if (status != null) {
                    int hash = status.hashCode();
                    switch (hash) {
                        case 1656379:
                            if (status.equals("6001")) {
                                VipActivity.this.dismissLoadingDialog();
                                VipActivity.this.showFailTip((QMUITopBarLayout) VipActivity.this.findCachedView(ViewIds.topBar), "支付取消");
                                return;
                            }
                            break;
                        case 1745751:
                            if (status.equals("9000")) {
                                // The captured outTradeNo is sent to the server, so the update
                                // refers to the exact order that was paid.
                                VipActivity.this.postVipUpdate(outTradeNo);
                                return;
                            }
                    }
                }

                // Reached for every status not handled above, including null.
                VipActivity.this.dismissLoadingDialog();
                VipActivity.this.showFailTip((QMUITopBarLayout) VipActivity.this.findCachedView(ViewIds.topBar), "支付失败");
            }
        });
        payClient.setShowPayLoading(true);
        payClient.pay();
    }

    /**
     * Creates a WeChat order model for the selected plan and asks WechatPayTools to place a
     * unified order; the price arrives already multiplied by 100 from viewClick, e.g. "30" → 3000.
     */
    private final void payByWechat(int price) {
        String outTradeNo = buildOutTradeNo();
        if (TextUtils.isEmpty(outTradeNo)) {
            Toast.makeText(this, "请重新登录", 0).show();
            this.finish();
            return;
        }

        String vipType = this.selectedVipType;
        WechatModel wechatModel;

        switch (vipType.hashCode()) {
            case 809701788:
                if (vipType.equals("月度会员")) {
                    // The WeChat body is "<plan name>-<app name>", the reverse of the Alipay
                    // subject order.
                    wechatModel = new WechatModel(outTradeNo, String.valueOf(price),
                            new StringBuilder().append(((TextView) findCachedView(ViewIds.name3)).getText())
                                    .append('-').append(getString(R.string.app_name)).toString(),
                            getAppPackageName(),
                            "https://www.baidu.com/");
                } else {
                    wechatModel = null;
                }
                break;
            case 845234763:
                if (vipType.equals("永久会员")) {
                    wechatModel = new WechatModel(outTradeNo, String.valueOf(price),
                            new StringBuilder().append(((TextView) findCachedView(ViewIds.name1)).getText())
                                    .append('-').append(getString(R.string.app_name)).toString(),
                            getAppPackageName(),
                            "https://www.baidu.com/");
                } else {
                    wechatModel = null;
                }
                break;
            case 744280752:
                if (vipType.equals("年度会员")) {
                    wechatModel = new WechatModel(outTradeNo, String.valueOf(price),
                            new StringBuilder().append(((TextView) findCachedView(ViewIds.name2)).getText())
                                    .append('-').append(getString(R.string.app_name)).toString(),
                            getAppPackageName(),
                            "https://www.baidu.com/");
                } else {
                    wechatModel = null;
                }
                break;
            default:
                wechatModel = null;
        }

        // A label that matches none of the three plans leaves the model null, which closes the
        // screen with a toast instead of starting a payment.
        if (wechatModel == null) {
            Toast.makeText(this, "会员信息获取失败", 0).show();
            this.finish();
            return;
        }

        this.showLoading("正在支付，请稍后...");
        // Resets the update retry budget so each WeChat payment gets three retries for its
        // postVipUpdate call.
        this.retryCount = 3;
        WechatPayTools.wechatPayUnifyOrder(
                this,
                "YOUR_WECHAT_APP_ID",
                "YOUR_WECHAT_MCH_ID",
                "YOUR_WECHAT_API_KEY", wechatModel,
                new WechatPayCallback(this, outTradeNo));
    }

    /**
     * Final step of every update outcome: stores the user in the session, turns off ads through
     * the global AdConfig flag, returns RESULT_OK (-1) to the caller and closes the screen.
     */
    private final void onVipOpenSuccess(User user) {
        Toast.makeText(this, "会员开通成功", 0).show();
        UserSession manager = UserSession.getInstance();
        manager.saveUser(user);
        AdConfig.adEnabled = false;
        this.setResult(-1);
        this.finish();
    }

    /**
     * Writes each plan's name, price and struck-through original price into the card whose labels
     * match, adds a per-day price for the annual and monthly plans, then refreshes the pay label
     * for the current selection. Plans whose names match no label are skipped.
     */
    private final void refreshPriceViews() {
        int size = this.vipList.size();
        VipGoodsModel vipGoodsModel;

        for (int i = 0; i < size; ++i) {
            Object item = this.vipList.get(i);
            Intrinsics.checkNotNullExpressionValue(item, "vipList[i]");
            vipGoodsModel = (VipGoodsModel) item;
            String productName = vipGoodsModel.getProductName();
            if (productName != null) {
                switch (productName.hashCode()) {
                    case 744280752:
                        if (productName.equals("年度会员")) {
                            TextView yearView = (TextView) this.findCachedView(ViewIds.name2);
                            Intrinsics.checkNotNullExpressionValue(yearView, "name2");
                            yearView.setText(vipGoodsModel.getProductName());
                            yearView = (TextView) this.findCachedView(ViewIds.price2);
                            Intrinsics.checkNotNullExpressionValue(yearView, "price2");
                            yearView.setText("¥" + vipGoodsModel.getProductPrice());
                            yearView = (TextView) this.findCachedView(ViewIds.originalPrice2);
                            Intrinsics.checkNotNullExpressionValue(yearView, "originalPrice2");
                            yearView.setText("¥" + vipGoodsModel.getProductOriginalPrice());
                            yearView = (TextView) this.findCachedView(ViewIds.priceDesc2);
                            Intrinsics.checkNotNullExpressionValue(yearView, "priceDesc2");
                            StringBuilder yearBuilder = new StringBuilder();
                            String yearPrice = vipGoodsModel.getProductPrice();
                            Intrinsics.checkNotNullExpressionValue(yearPrice, "model.productPrice");
                            // Per-day price is price / 365 via divideScaled, e.g. "198" →
                            // "0.54/天"; the price string must parse as a double or parseDouble
                            // throws.
                            yearView.setText(yearBuilder.append(this.divideScaled(Double.parseDouble(yearPrice), 365.0)).append("/天").toString());
                        }
                        break;
                    case 809701788:
                        if (productName.equals("月度会员")) {
                            TextView monthView = (TextView) this.findCachedView(ViewIds.name3);
                            Intrinsics.checkNotNullExpressionValue(monthView, "name3");
                            monthView.setText(vipGoodsModel.getProductName());
                            monthView = (TextView) this.findCachedView(ViewIds.price3);
                            Intrinsics.checkNotNullExpressionValue(monthView, "price3");
                            monthView.setText("¥" + vipGoodsModel.getProductPrice());
                            monthView = (TextView) this.findCachedView(ViewIds.originalPrice3);
                            Intrinsics.checkNotNullExpressionValue(monthView, "originalPrice3");
                            monthView.setText("¥" + vipGoodsModel.getProductOriginalPrice());
                            monthView = (TextView) this.findCachedView(ViewIds.priceDesc3);
                            Intrinsics.checkNotNullExpressionValue(monthView, "priceDesc3");
                            StringBuilder monthBuilder = new StringBuilder();
                            String monthPrice = vipGoodsModel.getProductPrice();
                            Intrinsics.checkNotNullExpressionValue(monthPrice, "model.productPrice");
                            // Monthly per-day price divides by 30, e.g. "30" → "1.0/天".
                            monthView.setText(monthBuilder.append(this.divideScaled(Double.parseDouble(monthPrice), 30.0)).append("/天").toString());
                        }
                        break;
                    case 845234763:
                        // The permanent plan gets no per-day text, so priceDesc1 keeps its layout
                        // text.
                        if (productName.equals("永久会员")) {
                            TextView foreverView = (TextView) this.findCachedView(ViewIds.name1);
                            Intrinsics.checkNotNullExpressionValue(foreverView, "name1");
                            foreverView.setText(vipGoodsModel.getProductName());
                            foreverView = (TextView) this.findCachedView(ViewIds.price1);
                            Intrinsics.checkNotNullExpressionValue(foreverView, "price1");
                            foreverView.setText("¥" + vipGoodsModel.getProductPrice());
                            foreverView = (TextView) this.findCachedView(ViewIds.originalPrice1);
                            Intrinsics.checkNotNullExpressionValue(foreverView, "originalPrice1");
                            foreverView.setText("¥" + vipGoodsModel.getProductOriginalPrice());
                        }
                }
            }
        }

        // Rebuilds the pay label from the price text just written, e.g. "支付¥198开通年度会员" for the
        // annual plan, so it reflects fetched prices rather than layout defaults.
        String vipType = this.selectedVipType;
        TextView payPriceView;
        StringBuilder builder;
        switch (vipType.hashCode()) {
            case 744280752:
                if (vipType.equals("年度会员")) {
                    payPriceView = (TextView) this.findCachedView(ViewIds.payPrice);
                    Intrinsics.checkNotNullExpressionValue(payPriceView, "payPrice");
                    builder = new StringBuilder();
                    builder.append("支付");
                    TextView priceTv2 = (TextView) this.findCachedView(ViewIds.price2);
                    Intrinsics.checkNotNullExpressionValue(priceTv2, "price2");
                    payPriceView.setText(builder.append(priceTv2.getText()).append("开通年度会员").toString());
                }
                break;
            case 809701788:
                if (vipType.equals("月度会员")) {
                    payPriceView = (TextView) this.findCachedView(ViewIds.payPrice);
                    Intrinsics.checkNotNullExpressionValue(payPriceView, "payPrice");
                    builder = new StringBuilder();
                    builder.append("支付");
                    TextView priceTv3 = (TextView) this.findCachedView(ViewIds.price3);
                    Intrinsics.checkNotNullExpressionValue(priceTv3, "price3");
                    payPriceView.setText(builder.append(priceTv3.getText()).append("开通月度会员").toString());
                }
                break;
            case 845234763:
                if (vipType.equals("永久会员")) {
                    payPriceView = (TextView) this.findCachedView(ViewIds.payPrice);
                    Intrinsics.checkNotNullExpressionValue(payPriceView, "payPrice");
                    builder = new StringBuilder();
                    builder.append("支付");
                    TextView priceTv1 = (TextView) this.findCachedView(ViewIds.price1);
                    Intrinsics.checkNotNullExpressionValue(priceTv1, "price1");
                    payPriceView.setText(builder.append(priceTv1.getText()).append("开通永久会员").toString());
                }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    /**
     * Memoises findViewById per id in viewCache; a missing view is stored as null, and since get
     * then returns null it is looked up again on the next call.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("会员中心");
        // The description line is the app name followed by the membership suffix.
        TextView tv = (TextView) this.findCachedView(ViewIds.vipDes);
        Intrinsics.checkNotNullExpressionValue(tv, "vipDes");
        tv.setText(this.getString(R.string.app_name) + "会员");
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VipActivity.this.finish();
            }
        });
        // The right-hand top-bar button opens the purchase notes page, passed as mode 2 to
        // PrivacyActivity.
        Button btnRightInfo = ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addRightTextButton("购买须知", R.id.topbar_right_btn);
        btnRightInfo.setTextColor(Color.parseColor("#FF8D1D"));
        btnRightInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.companion.start(VipActivity.this, 2);
            }
        });

        UserSession userManager = UserSession.getInstance();
        Intrinsics.checkNotNullExpressionValue(userManager, "UserSession.getInstance()");
        User user = userManager.getCurrentUser();
        Intrinsics.checkNotNullExpressionValue(user, "UserSession.getInstance().curUser");
        // The nickname is shown when present; an empty or null nickname falls back to the login
        // username.
        String nickName = user.getNickName();

        TextView usernameView;
        if (nickName != null && nickName.length() != 0) {
            usernameView = (TextView) this.findCachedView(ViewIds.username);
            Intrinsics.checkNotNullExpressionValue(usernameView, "username");
            usernameView.setText(nickName);
        } else {
            usernameView = (TextView) this.findCachedView(ViewIds.username);
            Intrinsics.checkNotNullExpressionValue(usernameView, "username");
            UserSession currentManager = UserSession.getInstance();
            Intrinsics.checkNotNullExpressionValue(currentManager, "UserSession.getInstance()");
            User currentUser = currentManager.getCurrentUser();
            Intrinsics.checkNotNullExpressionValue(currentUser, "UserSession.getInstance().curUser");
            usernameView.setText(currentUser.getUsername());
        }

        // Strike through the original prices
        TextView originalPriceView = (TextView) this.findCachedView(ViewIds.originalPrice1);
        Intrinsics.checkNotNullExpressionValue(originalPriceView, "originalPrice1");
        // Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG; setFlags replaces the paint's whole flag set
        // with it.
        originalPriceView.getPaint().setFlags(16);
        originalPriceView = (TextView) this.findCachedView(ViewIds.originalPrice2);
        Intrinsics.checkNotNullExpressionValue(originalPriceView, "originalPrice2");
        originalPriceView.getPaint().setFlags(16);
        originalPriceView = (TextView) this.findCachedView(ViewIds.originalPrice3);
        Intrinsics.checkNotNullExpressionValue(originalPriceView, "originalPrice3");
        originalPriceView.getPaint().setFlags(16);
        ((ImageView) this.findCachedView(ViewIds.payWechat)).setImageResource(R.mipmap.login_vip_wechat_pay_sel);
        ((ImageView) this.findCachedView(ViewIds.payAli)).setImageResource(R.mipmap.login_vip_ali_pay_nor);
        // WeChat starts selected with both channel icons visible and enabled; this must agree with
        // useWechatPay set below.
        ImageView payView = (ImageView) this.findCachedView(ViewIds.payWechat);
        Intrinsics.checkNotNullExpressionValue(payView, "payWechat");
        payView.setVisibility(View.VISIBLE);
        payView = (ImageView) this.findCachedView(ViewIds.payAli);
        Intrinsics.checkNotNullExpressionValue(payView, "payAli");
        payView.setVisibility(View.VISIBLE);
        this.useWechatPay = true;
        payView = (ImageView) this.findCachedView(ViewIds.payWechat);
        Intrinsics.checkNotNullExpressionValue(payView, "payWechat");
        payView.setEnabled(true);
        payView = (ImageView) this.findCachedView(ViewIds.payAli);
        Intrinsics.checkNotNullExpressionValue(payView, "payAli");
        payView.setEnabled(true);
        // Prices are fetched last, after the views they fill have been set up.
        this.loadVipList();
    }

    /**
     * Single click handler for the plan cards, the two payment-channel icons and the pay button,
     * told apart by comparing v with the cached views.
     */
    public final void viewClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");

        TextView payPriceView;
        // Selecting a card sets selectedVipType, rewrites the pay label from that card's price
        // text, and swaps backgrounds and text colours so only the chosen card is highlighted.
        if (Intrinsics.areEqual(v, (LinearLayout) findCachedView(ViewIds.vipItem1))) {
            this.selectedVipType = "永久会员";
            payPriceView = (TextView) this.findCachedView(ViewIds.payPrice);
            Intrinsics.checkNotNullExpressionValue(payPriceView, "payPrice");
            payPriceView.setText(new StringBuilder()
                    .append("支付").append(((TextView) findCachedView(ViewIds.price1)).getText()).append("开通永久会员").toString());
            ((LinearLayout) this.findCachedView(ViewIds.vipItem1)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) this.findCachedView(ViewIds.vipItem2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.findCachedView(ViewIds.vipItem3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((TextView) this.findCachedView(ViewIds.name1)).setTextColor(Color.parseColor("#8C7054"));
            ((TextView) this.findCachedView(ViewIds.priceDesc1)).setTextColor(Color.parseColor("#CA976C"));
            ((TextView) this.findCachedView(ViewIds.price1)).setTextColor(Color.parseColor("#503317"));
            ((TextView) this.findCachedView(ViewIds.originalPrice1)).setTextColor(Color.parseColor("#7D8285"));
            ((TextView) this.findCachedView(ViewIds.name2)).setTextColor(Color.parseColor("#D7C2AD"));
            ((TextView) this.findCachedView(ViewIds.priceDesc2)).setTextColor(Color.parseColor("#E0B28C"));
            ((TextView) this.findCachedView(ViewIds.price2)).setTextColor(Color.parseColor("#AC7A49"));
            ((TextView) this.findCachedView(ViewIds.originalPrice2)).setTextColor(Color.parseColor("#7D8285"));
            ((TextView) this.findCachedView(ViewIds.name3)).setTextColor(Color.parseColor("#D7C2AD"));
            ((TextView) this.findCachedView(ViewIds.priceDesc3)).setTextColor(Color.parseColor("#E0B28C"));
            ((TextView) this.findCachedView(ViewIds.price3)).setTextColor(Color.parseColor("#AC7A49"));
            ((TextView) this.findCachedView(ViewIds.originalPrice3)).setTextColor(Color.parseColor("#7D8285"));
        } else if (Intrinsics.areEqual(v,  (LinearLayout) findCachedView(ViewIds.vipItem2))) {
            // Annual card: same steps as above with card 2 highlighted.
            this.selectedVipType = "年度会员";
            payPriceView = (TextView) this.findCachedView(ViewIds.payPrice);
            Intrinsics.checkNotNullExpressionValue(payPriceView, "payPrice");
            payPriceView.setText(new StringBuilder()
                    .append("支付").append(((TextView) this.findCachedView(ViewIds.price2)).getText()).append("开通年度会员").toString());
            ((LinearLayout) this.findCachedView(ViewIds.vipItem1)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.findCachedView(ViewIds.vipItem2)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((LinearLayout) this.findCachedView(ViewIds.vipItem3)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((TextView) this.findCachedView(ViewIds.name1)).setTextColor(Color.parseColor("#D7C2AD"));
            ((TextView) this.findCachedView(ViewIds.priceDesc1)).setTextColor(Color.parseColor("#E0B28C"));
            ((TextView) this.findCachedView(ViewIds.price1)).setTextColor(Color.parseColor("#AC7A49"));
            ((TextView) this.findCachedView(ViewIds.originalPrice1)).setTextColor(Color.parseColor("#7D8285"));
            ((TextView) this.findCachedView(ViewIds.name2)).setTextColor(Color.parseColor("#8C7054"));
            ((TextView) this.findCachedView(ViewIds.priceDesc2)).setTextColor(Color.parseColor("#CA976C"));
            ((TextView) this.findCachedView(ViewIds.price2)).setTextColor(Color.parseColor("#503317"));
            ((TextView) this.findCachedView(ViewIds.originalPrice2)).setTextColor(Color.parseColor("#7D8285"));
            ((TextView) this.findCachedView(ViewIds.name3)).setTextColor(Color.parseColor("#D7C2AD"));
            ((TextView) this.findCachedView(ViewIds.priceDesc3)).setTextColor(Color.parseColor("#E0B28C"));
            ((TextView) this.findCachedView(ViewIds.price3)).setTextColor(Color.parseColor("#AC7A49"));
            ((TextView) this.findCachedView(ViewIds.originalPrice3)).setTextColor(Color.parseColor("#7D8285"));
        } else if (Intrinsics.areEqual(v,(LinearLayout) findCachedView(ViewIds.vipItem3))) {
            // Monthly card: card 3 is highlighted; its name colour is set last but ends in the
            // same state as the other branches.
            this.selectedVipType = "月度会员";
            payPriceView = (TextView) this.findCachedView(ViewIds.payPrice);
            Intrinsics.checkNotNullExpressionValue(payPriceView, "payPrice");
            payPriceView.setText(new StringBuilder()
                    .append("支付").append(((TextView) this.findCachedView(ViewIds.price3)).getText()).append("开通月度会员").toString());
            ((LinearLayout) this.findCachedView(ViewIds.vipItem1)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.findCachedView(ViewIds.vipItem2)).setBackgroundResource(R.mipmap.login_vip_price_normal);
            ((LinearLayout) this.findCachedView(ViewIds.vipItem3)).setBackgroundResource(R.mipmap.login_vip_price_check);
            ((TextView) this.findCachedView(ViewIds.name1)).setTextColor(Color.parseColor("#D7C2AD"));
            ((TextView) this.findCachedView(ViewIds.priceDesc1)).setTextColor(Color.parseColor("#E0B28C"));
            ((TextView) this.findCachedView(ViewIds.price1)).setTextColor(Color.parseColor("#AC7A49"));
            ((TextView) this.findCachedView(ViewIds.originalPrice1)).setTextColor(Color.parseColor("#7D8285"));
            ((TextView) this.findCachedView(ViewIds.name2)).setTextColor(Color.parseColor("#D7C2AD"));
            ((TextView) this.findCachedView(ViewIds.priceDesc2)).setTextColor(Color.parseColor("#E0B28C"));
            ((TextView) this.findCachedView(ViewIds.price2)).setTextColor(Color.parseColor("#AC7A49"));
            ((TextView) this.findCachedView(ViewIds.originalPrice2)).setTextColor(Color.parseColor("#7D8285"));
            ((TextView) this.findCachedView(ViewIds.priceDesc3)).setTextColor(Color.parseColor("#CA976C"));
            ((TextView) this.findCachedView(ViewIds.price3)).setTextColor(Color.parseColor("#503317"));
            ((TextView) this.findCachedView(ViewIds.originalPrice3)).setTextColor(Color.parseColor("#7D8285"));
            ((TextView) this.findCachedView(ViewIds.name3)).setTextColor(Color.parseColor("#8C7054"));
        } else {
            ImageView payView;
            // Channel icons only flip useWechatPay and swap the selected and unselected images;
            // nothing is charged until the pay button is pressed.
            if (Intrinsics.areEqual(v, (ImageView) findCachedView(ViewIds.payWechat))) {
                this.useWechatPay = true;
                payView = (ImageView) this.findCachedView(ViewIds.payWechat);
                payView.setImageResource(R.mipmap.login_vip_wechat_pay_sel);
                payView = (ImageView) this.findCachedView(ViewIds.payAli);
                payView.setImageResource(R.mipmap.login_vip_ali_pay_nor);
            } else if (Intrinsics.areEqual(v, (ImageView) findCachedView(ViewIds.payAli))) {
                this.useWechatPay = false;
                payView = (ImageView) this.findCachedView(ViewIds.payWechat);
                payView.setImageResource(R.mipmap.login_vip_wechat_pay_nor);
                payView = (ImageView) this.findCachedView(ViewIds.payAli);
                payView.setImageResource(R.mipmap.login_vip_ali_pay_sel);
            } else if (Intrinsics.areEqual(v,(ImageView) findCachedView(ViewIds.payButton))) {
                UserSession userManager = UserSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(userManager, "UserSession.getInstance()");
                // An account the session already marks as member is stopped with a tip and never
                // reaches a payment.
                if (userManager.isVip()) {
                    showSuccessTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "您已经是会员了");
                    return;
                }

                // getSelectedPrice gives "0" when no plan matches, so the missing check below only
                // trips on a null or empty price from the server.
                String price = this.getSelectedPrice();
                boolean priceMissing = true;
                if (price != null) {
                    if (price.length() != 0) {
                        priceMissing = false;
                    }
                }

                if (priceMissing) {
                    this.showFailTip((QMUITopBarLayout) findCachedView(ViewIds.topBar), "会员数据加载失败");
                    return;
                }

                boolean wechat = this.useWechatPay;
                // The price must be a whole-number string; parseInt throws on a value such as
                // "19.9".
                int amount = Integer.parseInt(price);
                if (wechat) {
                    // WeChat receives the amount multiplied by 100 while Alipay gets it unscaled.
                    this.payByWechat(amount * 100);
                } else {
                    this.payByAlipay(amount);
                }
            }
        }
    }

    /**
     * Handles the server's reply to postVipUpdate for one order number. A 200 reply supplies the
     * upgraded user; otherwise it retries after a second while retryCount lasts, and then marks
     * the session user as a member locally with a failed-sync flag.
     */
    class UpdateVipCallback<T> implements Consumer<ApiModel> {
        final VipActivity owner;

        final String orderNo;

        UpdateVipCallback(VipActivity owner, String orderNo) {
            this.owner = owner;
            this.orderNo = orderNo;
        }

        @Override
        public final void accept(ApiModel apiModel) {
            // The loading dialog is closed at once, even when a retry is about to be scheduled.
            this.owner.dismissLoadingDialog();
            User user;
            Intrinsics.checkNotNullExpressionValue(apiModel, "apiModel");
            if (apiModel.getCode() == 200) {
                user = (User) apiModel.getObj();
                Intrinsics.checkNotNullExpressionValue(user, "user");
                UserSession manager = UserSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(manager, "UserSession.getInstance()");
                User oldUser = manager.getCurrentUser();
                Intrinsics.checkNotNullExpressionValue(oldUser, "UserSession.getInstance().curUser");
                // The returned user gets the session user's password before being saved, so later
                // calls such as postVipUpdate still have it.
                user.setPassword(oldUser.getPassword());
            } else {
                // Retry the update; once retries run out, mark the local user as VIP with a failed-sync flag
                if (this.owner.retryCount > 0) {
                    VipActivity activity = this.owner;
                    // Each retry spends one unit of the shared budget; with 3 left the server is
                    // asked at most four times in all.
                    activity.retryCount = activity.retryCount + -1;
                    ((QMUITopBarLayout) this.owner.findCachedView(ViewIds.topBar)).postDelayed(new UpdateVipRetryTask(this), 1000L);
                    return;
                }

                this.owner.dismissLoadingDialog();
                UserSession manager = UserSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(manager, "UserSession.getInstance()");
                user = manager.getCurrentUser();
                Intrinsics.checkNotNullExpressionValue(user, "user");
                // Local fallback: the session user is flagged as a member with the paid plan's
                // type, order number and open-failed flag set, then saved like a normal success.
                user.setIsVip(1);
                user.setVipType(VipTypeUtil.vipTypeCode(this.owner.selectedVipType));
                user.setOrderNo(this.orderNo);
                user.setOpenVipFaild(true);
            }

            // Both branches end here, so the screen always closes once this callback stops
            // retrying.
            this.owner.onVipOpenSuccess(user);
        }
    }

    /**
     * Error path of postVipUpdate, taken when the request itself fails; it shares retryCount with
     * UpdateVipCallback and ends in the same local member fallback when retries run out.
     */
    class UpdateVipErrorCallback<T> implements Consumer<Throwable> {
        final VipActivity owner;

        final String orderNo;

        UpdateVipErrorCallback(VipActivity owner, String orderNo) {
            this.owner = owner;
            this.orderNo = orderNo;
        }

        @Override
        public final void accept(Throwable throwable) {
            this.owner.dismissLoadingDialog();
            User user;
            // Retries are posted on the top bar with a one-second delay, so they run on the main
            // thread after this callback returns.
            if (this.owner.retryCount > 0) {
                VipActivity activity = this.owner;
                activity.retryCount = activity.retryCount + -1;
                ((QMUITopBarLayout) this.owner.findCachedView(ViewIds.topBar)).postDelayed(new UpdateVipErrorRetryTask(this), 1000L);
            } else {
                this.owner.dismissLoadingDialog();
                UserSession manager = UserSession.getInstance();
                Intrinsics.checkNotNullExpressionValue(manager, "UserSession.getInstance()");
                user = manager.getCurrentUser();
                Intrinsics.checkNotNullExpressionValue(user, "user");
                user.setIsVip(1);
                user.setVipType(VipTypeUtil.vipTypeCode(this.owner.selectedVipType));
                user.setOrderNo(this.orderNo);
                user.setOpenVipFaild(true);
                // The user is saved and the screen closed only once no retries remain; while
                // retrying, the screen stays open.
                this.owner.onVipOpenSuccess(user);
            }
        }
    }

    /**
     * Delayed task that sends the account update again for the error callback's order number.
     */
    final class UpdateVipErrorRetryTask implements Runnable {
        private final UpdateVipErrorCallback callback;

        public UpdateVipErrorRetryTask(UpdateVipErrorCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            callback.owner.postVipUpdate(callback.orderNo);
        }
    }

    /**
     * Delayed task that sends the account update again after a non-200 reply, reusing the stored
     * order number.
     */
    final class UpdateVipRetryTask implements Runnable {
        private final UpdateVipCallback callback;

        public UpdateVipRetryTask(UpdateVipCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            callback.owner.postVipUpdate(callback.orderNo);
        }
    }

    /**
     * Receives the result of the WeChat unified order for one order number.
     */
    class WechatPayCallback implements OnRequestListener {
        final String orderNo;

        final VipActivity owner;

        WechatPayCallback(VipActivity owner, String outTradeNo) {
            this.owner = owner;
            this.orderNo = outTradeNo;
        }

        @Override
        public final void onCallback(int code, String message) {
            // The result is handed to the main thread with runOnUiThread, so the handling code may
            // touch views whatever thread called back.
            this.owner.runOnUiThread(new WechatPayResultTask(this, code, message));
        }
    }

    /**
     * Runs a WeChat result on the main thread, carrying the result code and message.
     */
    final class WechatPayResultTask implements Runnable {
        private final WechatPayCallback callback;

        private final String message;

        private final int code;

        public WechatPayResultTask(WechatPayCallback callback, int code, String message) {
            this.callback = callback;
            this.code = code;
            this.message = message;
        }

        @Override
        public final void run() {
            // Code 0 continues to the account update with this order number; any other code closes
            // the loading dialog and shows the returned message as a failure tip.
            if (code == 0) {
                callback.owner.postVipUpdate(callback.orderNo);
            } else {
                callback.owner.dismissLoadingDialog();
                callback.owner.showFailTip(
                        (QMUITopBarLayout) callback.owner.findCachedView(ViewIds.topBar), message);
            }
        }
    }
}
