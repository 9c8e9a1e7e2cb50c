package com.image.video.compression.loginAndVip.wechatpay;

/**
 * The access-token answer of WeChat's sign-in (sns/oauth2/access_token), as LoginMiddleActivity reads it.
 */
public class WechatLoginModel {
    /**
     * Field names follow the keys of the answer, underscore included.
     */
    public String access_token;
    public String openid;
}
