package com.image.video.compression.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.image.video.compression.account.WeChatLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The entry the WeChat app calls with its answer; a sign-in answer goes to WeChatLoginHelper.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // An intent WeChat does not handle closes the screen, so it is not left blank.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the latest call.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The helper is made when LoginMiddleActivity starts a WeChat login; without it no login waits for this answer.
        if (WeChatLoginHelper.getInstance() != null) {
            WeChatLoginHelper.getInstance().onResponse(resp);
        }
        // Closes whether or not a login was waiting.
        finish();
    }
}
