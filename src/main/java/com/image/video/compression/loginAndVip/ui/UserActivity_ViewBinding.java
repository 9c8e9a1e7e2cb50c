/*
 * Binds UserActivity to its layout. Text views for account and VIP details are stored on the
 * activity, and four click sources (renew VIP, change password, delete account and log out) all
 * forward to btnClick. Three of those sources are also stored as fields, while limitDayLayout is
 * stored but gets no listener. unbind clears every stored field.
 */
package com.image.video.compression.loginAndVip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.image.video.compression.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class UserActivity_ViewBinding implements Unbinder {
    private UserActivity target;

    public UserActivity_ViewBinding(final UserActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
        target.vipState = Utils.findRequiredViewAsType(source, R.id.vipState, "field 'vipState'", TextView.class);
        target.vipType = Utils.findRequiredViewAsType(source, R.id.vipType, "field 'vipType'", TextView.class);
        target.vipAvailableDays = Utils.findRequiredViewAsType(source, R.id.vipAvailableDays, "field 'vipAvailableDays'", TextView.class);
        View view;
        // For a view that is both a field and a click source, one lookup serves both purposes.
        // findRequiredView fetches it, and castView then checks its type, throwing with the field
        // name if it is not a TextView.
        view = Utils.findRequiredView(source, R.id.continueVip, "field 'continueVip' and method 'btnClick'");
        target.continueVip = Utils.castView(view, R.id.continueVip, "field 'continueVip'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.btnClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.changePassword, "field 'changePassword' and method 'btnClick'");
        // Stored as a plain View, so no cast is needed.
        target.changePassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.btnClick(view);
            }
        });
        // Looked up and stored only; no listener is attached.
        target.limitDayLayout = Utils.findRequiredView(source, R.id.limitDayLayout, "field 'limitDayLayout'");
        view = Utils.findRequiredView(source, R.id.delAccount, "field 'delAccount' and method 'btnClick'");
        target.delAccount = Utils.castView(view, R.id.delAccount, "field 'delAccount'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.btnClick(view);
            }
        });
        // The log-out button gets a listener but is not kept as a field, so unbind below has
        // nothing to clear for it.
        view = Utils.findRequiredView(source, R.id.loginOut, "method 'btnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.btnClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.username = null;
        target.nick = null;
        target.vipState = null;
        target.vipType = null;
        target.vipAvailableDays = null;
        target.continueVip = null;
        target.changePassword = null;
        target.limitDayLayout = null;
        target.delAccount = null;
        target = null;
    }
}
