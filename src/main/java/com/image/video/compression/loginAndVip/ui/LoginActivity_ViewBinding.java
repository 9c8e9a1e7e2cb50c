/*
 * Connects a LoginActivity to its views. The constructor stores the top bar, the account and
 * password inputs and the agree icon on the activity. It then points the login button, both rule
 * links and the agree row at one handler, loginAction. unbind clears the stored views once the
 * screen is done.
 */
package com.image.video.compression.loginAndVip.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.image.video.compression.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'account'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'password'", EditText.class);
        target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", ImageView.class);
        View view;
        // All four clickable views call the same loginAction with the clicked view, so that method
        // must tell them apart by id. Each debouncing listener drops a click that lands while an
        // earlier one is still being handled.
        view = Utils.findRequiredView(source, R.id.login, "method 'loginAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.loginAction(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.userRule, "method 'loginAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.loginAction(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.privateRule, "method 'loginAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.loginAction(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.agreeLayout, "method 'loginAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.loginAction(view);
            }
        });
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.account = null;
        target.password = null;
        target.agree = null;
        target = null;
    }
}
