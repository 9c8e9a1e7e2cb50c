package com.image.video.compression.loginAndVip.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.image.video.compression.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LoginMiddleActivity_ViewBinding implements Unbinder {
    /**
     * Binds the entry screen that leads to login or registration; all six clickable views share a
     * single handler.
     */
    public LoginMiddleActivity_ViewBinding(final LoginMiddleActivity target, View source) {
        target.topBar = c.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.agree = c.c(source, R.id.agree, "field 'agree'", ImageView.class);
        View view;
        // wechat, login, register, both rule links and agreeLayout all call onClick, so onClick
        // must tell them apart by view id.
        view = c.b(source, R.id.wechat, "method 'onClick'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.onClick(view);
            }
        });
        view = c.b(source, R.id.login, "method 'onClick'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.onClick(view);
            }
        });
        view = c.b(source, R.id.register, "method 'onClick'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.onClick(view);
            }
        });
        view = c.b(source, R.id.userRule, "method 'onClick'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.onClick(view);
            }
        });
        view = c.b(source, R.id.privateRule, "method 'onClick'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.onClick(view);
            }
        });
        // The row handles clicks; the agree image inside it is only bound as a field for display.
        view = c.b(source, R.id.agreeLayout, "method 'onClick'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.onClick(view);
            }
        });
    }
}
