/*
 * Receives and ignores the value returned by PrivacyActivity's setCompany script; one shared
 * INSTANCE serves each evaluation.
 */
package com.image.video.compression.activity;

import android.webkit.ValueCallback;

final class CompanyCallback<T> implements ValueCallback<String> {
    public static final CompanyCallback INSTANCE = new CompanyCallback();

    CompanyCallback() {
    }
    @Override
    public final void onReceiveValue(String str) {
    }
}
