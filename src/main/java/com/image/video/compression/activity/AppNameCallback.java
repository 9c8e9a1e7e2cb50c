/*
 * Receives the result of the textModify script that PrivacyActivity evaluates, and discards it;
 * callers share INSTANCE.
 */
package com.image.video.compression.activity;

import android.webkit.ValueCallback;

final class AppNameCallback<T> implements ValueCallback<String> {
    public static final AppNameCallback INSTANCE = new AppNameCallback();

    AppNameCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {

    }
}
