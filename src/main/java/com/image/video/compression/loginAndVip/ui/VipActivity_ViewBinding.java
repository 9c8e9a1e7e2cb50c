package com.image.video.compression.loginAndVip.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.image.video.compression.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VipActivity_ViewBinding implements Unbinder {
    /**
     * Binds the purchase screen with three option layouts, their name and price texts, and a
     * submit button; all clicks go to viewClick.
     */
    public VipActivity_ViewBinding(final VipActivity target, View source) {
        target.topBar = c.c(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        View view;
        // Each option layout is kept as a plain View in vip1, vip2 or vip3 and also clicked, so
        // viewClick sees vipLayout1 to vipLayout3 and submit and must tell them apart by id.
        view = c.b(source, R.id.vipLayout1, "field 'vip1' and method 'viewClick'");
        target.vip1 = view;
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.viewClick(view);
            }
        });
        target.name1 = c.c(source, R.id.name1, "field 'name1'", TextView.class);
        target.price1 = c.c(source, R.id.price1, "field 'price1'", TextView.class);
        target.originalPrice1 = c.c(source, R.id.originalPrice1, "field 'originalPrice1'", TextView.class);
        view = c.b(source, R.id.vipLayout2, "field 'vip2' and method 'viewClick'");
        target.vip2 = view;
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.viewClick(view);
            }
        });
        target.name2 = c.c(source, R.id.name2, "field 'name2'", TextView.class);
        target.price2 = c.c(source, R.id.price2, "field 'price2'", TextView.class);
        target.originalPrice2 = c.c(source, R.id.originalPrice2, "field 'originalPrice2'", TextView.class);
        view = c.b(source, R.id.vipLayout3, "field 'vip3' and method 'viewClick'");
        target.vip3 = view;
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.viewClick(view);
            }
        });
        target.name3 = c.c(source, R.id.name3, "field 'name3'", TextView.class);
        target.price3 = c.c(source, R.id.price3, "field 'price3'", TextView.class);
        target.originalPrice3 = c.c(source, R.id.originalPrice3, "field 'originalPrice3'", TextView.class);
        // payPrice, vipDes, the priceDesc fields and username are bound as fields only and take no
        // click handling.
        target.payPrice = c.c(source, R.id.payPrice, "field 'payPrice'", TextView.class);
        target.vipDes = c.c(source, R.id.vipDes, "field 'vipDes'", TextView.class);
        target.priceDesc1 = c.c(source, R.id.priceDesc1, "field 'priceDesc1'", TextView.class);
        target.priceDesc2 = c.c(source, R.id.priceDesc2, "field 'priceDesc2'", TextView.class);
        target.priceDesc3 = c.c(source, R.id.priceDesc3, "field 'priceDesc3'", TextView.class);
        target.username = c.c(source, R.id.username, "field 'username'", TextView.class);
        // submit shares viewClick with the three option layouts but is not kept as a field.
        view = c.b(source, R.id.submit, "method 'viewClick'");
        view.setOnClickListener(new b() {
            public void a(View view) {
                target.viewClick(view);
            }
        });
    }
}
