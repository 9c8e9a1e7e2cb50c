/*
 * Web view with a horizontal progress bar 3 dp high over its top edge and an optional listener for
 * page completion. The chrome client shows the bar while progress is below 100 and hides it at
 * 100. The web view client hides it again when the page finishes, then calls the listener if one
 * is set.
 */
package com.image.video.compression.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A web view with a thin progress bar along its top while a page loads. Script is on, as the
 * pages it shows are filled in by script calls once loaded.
 */
public class ProgressWebView extends WebView {

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    private final ProgressBar progressBar;
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The height is 3 dp converted to pixels and truncated, e.g. 3 × 2.75 density = 8.25,
        // giving 8 px; x and y of 0 pin the bar to the top left of the web view.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        // A max of 100 matches the 0–100 range that onProgressChanged reports.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden here as well, so the bar is gone on page finish even if no progress of
                // 100 came before it.
                progressBar.setVisibility(View.GONE);
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.onPageFinishedListener = listener;
    }
}
