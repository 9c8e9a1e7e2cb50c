package com.image.video.compression.loginAndVip.wechatpay;

/**
 * The user-info answer of WeChat's sign-in (sns/userinfo); errcode is set only when the call failed.
 */
public class WechatUserInfo {
    /**
     * Field names follow the keys of the answer.
     */
    public String errcode;
    public String openid;
    public String nickname;
}
