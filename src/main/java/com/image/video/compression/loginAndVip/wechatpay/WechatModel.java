/*
 * Immutable WeChat Pay order: its five values are fixed at construction and copied by
 * WechatPayTools into the unified-order request.
 */
package com.image.video.compression.loginAndVip.wechatpay;

/**
 * 微信支付订单信息
 */
public class WechatModel {
    private final String outTradeNo; //商户订单号
    /**
     * Kept as a string so it goes into the request unchanged; for example, "100" is one yuan.
     */
    private final String totalFee; //金额(分)
    private final String body; //商品描述
    private final String attach; //附加数据
    private final String notifyUrl; //支付结果通知地址

    public WechatModel(String outTradeNo, String totalFee, String body, String attach, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFee = totalFee;
        this.body = body;
        this.attach = attach;
        this.notifyUrl = notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getAttach() {
        return attach;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
