/*
 * Wraps the WeChat open SDK for login. init registers the app once, and login sends an
 * authorization request and keeps the caller's callback. onResponse must be fed the SDK's reply;
 * it routes it to that callback as success with the auth code, cancel, or failure.
 */
package com.image.video.compression.account;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatLoginHelper {

    private final IWXAPI api;
    private WeChatLoginCallback callback;
    public interface WeChatLoginCallback{
        void onSuccess(String code);
        void onFailure();
        void onCancel();
    }
    public WeChatLoginHelper(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appId);
    }
    private static WeChatLoginHelper instance;

    /**
     * Returns null until init has been called.
     */
    public static WeChatLoginHelper getInstance() {
        return instance;
    }

    public static void init(Context context,String appId){
        // Later calls are ignored, even with a different appId.
        if (instance==null){
            instance = new WeChatLoginHelper(context,appId);
        }
    }
    /**
     * login must have run first, since callback is only set there; a response arriving earlier
     * throws NullPointerException.
     */
    public void onResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // On success the response is read as a SendAuth.Resp to get the authorization
                // code.
                String code = ((SendAuth.Resp) resp).code;
                callback.onSuccess(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callback.onCancel();
                break;
            default:
                callback.onFailure();
                break;
        }
    }

    public void login(WeChatLoginCallback callback) {
        // Only the latest callback is kept, so a second login before the first reply redirects
        // that reply.
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }
}
