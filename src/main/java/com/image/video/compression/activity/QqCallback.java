package com.image.video.compression.activity;

import android.webkit.ValueCallback;

/**
 * Ignores the result of the setqq script call.
 */
final class QqCallback<T> implements ValueCallback<String> {
    public static final QqCallback INSTANCE = new QqCallback();

    QqCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {

    }
}
