/*
 * Discards the result of the setNotice script that PrivacyActivity runs on the vivo channel;
 * callers share INSTANCE.
 */
package com.image.video.compression.activity;

import android.webkit.ValueCallback;

final class NoticeCallback<T> implements ValueCallback<String> {
    public static final NoticeCallback INSTANCE = new NoticeCallback();

    NoticeCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
