/*
 * Attaches a RegisterActivity to its layout. The top bar, account field, two password fields and
 * agree icon are looked up and stored. The register button, two rule links and agree row all send
 * clicks to registerAction. unbind clears those five stored views and the activity reference.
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

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails right away with an exception naming the field if the id is
        // absent or the view is not the expected class. A layout mismatch therefore shows up at
        // bind time rather than later.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'account'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'password'", EditText.class);
        target.password1 = Utils.findRequiredViewAsType(source, R.id.et_pass1, "field 'password1'", EditText.class);
        target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", ImageView.class);
        View view;
        // registerAction receives the clicked view, and four sources share it, so it must branch
        // on the view's id.
        view = Utils.findRequiredView(source, R.id.register, "method 'registerAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.registerAction(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.userRule, "method 'registerAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.registerAction(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.privateRule, "method 'registerAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.registerAction(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.agreeLayout, "method 'registerAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.registerAction(view);
            }
        });
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.account = null;
        target.password = null;
        target.password1 = null;
        target.agree = null;
        target = null;
    }
}
