/*
 * Shows a fixed about screen. The top bar gets a title and a back button that calls onBackPressed.
 * Three text views are filled with a version label, a customer-service line built from
 * AppConfig.qq, and a working-hours note.
 */
package com.image.video.compression.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.image.video.compression.R;
import com.image.video.compression.ViewIds;
import com.image.video.compression.account.AppConfig;
import com.image.video.compression.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {

    /**
     * Maps view ids to views that findCachedView has already looked up; it is created on the first
     * lookup.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    /**
     * Checks viewCache before calling findViewById and stores whatever it finds. A null result is
     * also stored, but it reads back as null, so that id is searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void init() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("关于我们");
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(view -> AboutUsActivity.this.onBackPressed());
        TextView tvAppVersion = (TextView) this.findCachedView(ViewIds.tvAppVersion);
        // The version label is a literal, so it has to be edited by hand to match the build.
        tvAppVersion.setText("V2.1");
        TextView tvCustomerService = (TextView) this.findCachedView(ViewIds.tvCustomerService);
        String serviceText = String.format("客服QQ：%s", AppConfig.qq);
        tvCustomerService.setText(serviceText);
        TextView tvDescription = (TextView) this.findCachedView(ViewIds.tvServiceDes);
        tvDescription.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }
}
