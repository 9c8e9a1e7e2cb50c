/*
 * Binds a ChangePasswordActivity to its layout with ButterKnife. The constructor looks up the top
 * bar and three password fields and stores them on the activity, then wires the edit button to
 * editAction. unbind later drops those references.
 */
package com.image.video.compression.loginAndVip.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.image.video.compression.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    private ChangePasswordActivity target;


    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has the wrong type, naming the field
        // in the message.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'password'", EditText.class);
        target.password1 = Utils.findRequiredViewAsType(source, R.id.et_pass1, "field 'password1'", EditText.class);
        target.password2 = Utils.findRequiredViewAsType(source, R.id.et_pass2, "field 'password2'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.edit, "method 'editAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.editAction(view);
            }
        });
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.password = null;
        target.password1 = null;
        target.password2 = null;
        target = null;
    }
}
