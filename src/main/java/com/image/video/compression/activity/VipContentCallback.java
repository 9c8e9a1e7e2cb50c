package com.image.video.compression.activity;

import android.webkit.ValueCallback;

/**
 * Ignores the result of the setVipContent script call.
 */
final class VipContentCallback<T> implements ValueCallback<String> {
    public static final VipContentCallback INSTANCE = new VipContentCallback();

    VipContentCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {

    }
}
