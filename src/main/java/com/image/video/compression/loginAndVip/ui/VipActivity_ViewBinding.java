/*
 * Binds VipActivity to its layout for a choice among three VIP options. Each option contributes a
 * clickable layout plus name, price and original-price text views. Shared text views hold the pay
 * price, description, three price notes and username. Every click source (the three option
 * layouts, submit and the two pay methods) goes to viewClick. unbind clears all stored fields.
 */
package com.image.video.compression.loginAndVip.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.image.video.compression.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VipActivity_ViewBinding implements Unbinder {
    private VipActivity target;

    public VipActivity_ViewBinding(final VipActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        View view;
        // The layout id vipLayout1 backs the field vip1. The same pattern repeats for options two
        // and three, each stored as a plain View and also given a listener.
        view = Utils.findRequiredView(source, R.id.vipLayout1, "field 'vip1' and method 'viewClick'");
        target.vip1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        // Option one's labels use ids suffixed 1, matching fields suffixed 1; options two and
        // three follow the same numbering.
        target.name1 = Utils.findRequiredViewAsType(source, R.id.name1, "field 'name1'", TextView.class);
        target.price1 = Utils.findRequiredViewAsType(source, R.id.price1, "field 'price1'", TextView.class);
        target.originalPrice1 = Utils.findRequiredViewAsType(source, R.id.originalPrice1, "field 'originalPrice1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.vipLayout2, "field 'vip2' and method 'viewClick'");
        target.vip2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        target.name2 = Utils.findRequiredViewAsType(source, R.id.name2, "field 'name2'", TextView.class);
        target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
        target.originalPrice2 = Utils.findRequiredViewAsType(source, R.id.originalPrice2, "field 'originalPrice2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.vipLayout3, "field 'vip3' and method 'viewClick'");
        target.vip3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        target.name3 = Utils.findRequiredViewAsType(source, R.id.name3, "field 'name3'", TextView.class);
        target.price3 = Utils.findRequiredViewAsType(source, R.id.price3, "field 'price3'", TextView.class);
        target.originalPrice3 = Utils.findRequiredViewAsType(source, R.id.originalPrice3, "field 'originalPrice3'", TextView.class);
        target.payPrice = Utils.findRequiredViewAsType(source, R.id.payPrice, "field 'payPrice'", TextView.class);
        target.vipDes = Utils.findRequiredViewAsType(source, R.id.vipDes, "field 'vipDes'", TextView.class);
        target.priceDesc1 = Utils.findRequiredViewAsType(source, R.id.priceDesc1, "field 'priceDesc1'", TextView.class);
        target.priceDesc2 = Utils.findRequiredViewAsType(source, R.id.priceDesc2, "field 'priceDesc2'", TextView.class);
        target.priceDesc3 = Utils.findRequiredViewAsType(source, R.id.priceDesc3, "field 'priceDesc3'", TextView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
        // submit and the two pay methods share viewClick with the three option layouts but are not
        // kept as fields.
        for (int id : new int[]{R.id.submit, R.id.payWechat, R.id.payAli}) {
            // Each pass creates its own listener, and all of them capture the same final target.
            // viewClick must therefore branch on the clicked view's id to tell the six sources
            // apart.
            view = Utils.findRequiredView(source, id, "method 'viewClick'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                public void doClick(View view) {
                    target.viewClick(view);
                }
            });
        }
    }

    @Override
    public void unbind() {
        target.topBar = null;
        // Java evaluates each chain right to left, and the value of an inner assignment carries
        // that field's type. A chain therefore compiles only while every outer field accepts it,
        // and grouping fields of like kind keeps that true.
        target.vip1 = target.vip2 = target.vip3 = null;
        target.name1 = target.price1 = target.originalPrice1 = null;
        target.name2 = target.price2 = target.originalPrice2 = null;
        target.name3 = target.price3 = target.originalPrice3 = null;
        target.payPrice = target.vipDes = target.username = null;
        target.priceDesc1 = target.priceDesc2 = target.priceDesc3 = null;
        // Nulled last because every line above still dereferences it.
        target = null;
    }
}
