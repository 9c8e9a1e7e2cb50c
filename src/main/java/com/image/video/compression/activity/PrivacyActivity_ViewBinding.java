package com.image.video.compression.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.image.video.compression.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds the views of a PrivacyActivity by resource id; the quoted field names label the fields
 * being bound.
 */
public class PrivacyActivity_ViewBinding implements Unbinder {
    public PrivacyActivity_ViewBinding(PrivacyActivity privacyActivity, View view) {
        privacyActivity.webView = a.c(view, R.id.webView, "field 'webView'", WebView.class);
        privacyActivity.topBar = a.c(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }
}
