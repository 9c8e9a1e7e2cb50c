package com.image.video.compression.loginAndVip.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.image.video.compression.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Binds the login screen views into the activity's fields; each id must be present under
     * source for the lookup to succeed.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        target.topBar = c.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.account = c.c(source, R.id.et_account, "field 'account'", EditText.class);
        target.password = c.c(source, R.id.et_pass, "field 'password'", EditText.class);
        target.agree = c.c(source, R.id.agree, "field 'agree'", ImageView.class);
        View view;
        // The login button, both rule links and the agree row all call loginAction, so that method
        // must branch on the clicked view's id.
        view = c.b(source, R.id.login, "method 'loginAction'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.loginAction(view);
            }
        });
        view = c.b(source, R.id.userRule, "method 'loginAction'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.loginAction(view);
            }
        });
        view = c.b(source, R.id.privateRule, "method 'loginAction'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.loginAction(view);
            }
        });
        // The agreeLayout row carries the click rather than the agree image, which is only bound
        // as a field.
        view = c.b(source, R.id.agreeLayout, "method 'loginAction'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.loginAction(view);
            }
        });
    }
}
