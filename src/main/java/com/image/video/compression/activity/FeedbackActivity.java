/*
 * Shows a feedback screen whose top bar gets a title and a back button, and whose submit button
 * shows a short toast and closes the activity without reading any view content. Views are reached
 * through a lazily created id-to-view cache.
 */
package com.image.video.compression.activity;

import android.view.View;
import android.widget.Toast;

import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Calls findViewById only on the first request for an id and reuses the cached view
     * afterwards; a null result is stored too, but the null check treats it as a miss, so it is
     * looked up again next time.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("\u7ed9\u70b9\u610f\u89c1");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(v -> finish());
        findCachedView(ViewIds.submit).setOnClickListener(v -> {
            Toast.makeText(FeedbackActivity.this, "\u8c22\u8c22\u60a8\u7684\u5b9d\u8d35\u610f\u89c1~",
                    Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
