/*
 * Describes one purchasable membership product, with every value, prices and state included, kept
 * as a string. The three constants are the Chinese names for monthly, yearly and lifetime
 * membership; nothing in this class compares productName or any other field with them.
 */
package com.image.video.compression.loginAndVip.model;

public class VipGoodsModel {
    public static final String MONTH_VIP = "月度会员";
    public static final String YEAR_VIP = "年度会员";
    public static final String FOREVER_VIP = "永久会员";
    private String appName; //应用名称
    /**
     * Both key and productKey are independent strings, and nothing here keeps them consistent.
     */
    private String key; //产品Id
    private String productKey; //商品id
    private String productName; //商品名称
    /**
     * Both prices are text, so they must be parsed before comparing or adding them; an empty or
     * null value is stored as given.
     */
    private String productOriginalPrice; //商品原价
    private String productPrice; //商品单价
    private String productState;  //商品状态


    public String getAppName() {
        return appName;
    }

    public String getKey() {
        return key;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public String getProductPrice() {
        return productPrice;
    }


    public String getProductState() {
        return productState;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductOriginalPrice(String productOriginalPrice) {
        this.productOriginalPrice = productOriginalPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }
}
