package com.image.video.compression.account;

import com.image.video.compression.App;
import com.image.video.compression.R;

/**
 * App-wide settings read from the resources at start: the customer-service QQ that the about page
 * and the purchase notice show.
 */
public class AppConfig {
    public static String qq = "";
    public static String qqId = "";

    /**
     * Must run after App.onCreate, because it reads through App.getContext. qqId always equals qq.
     */
    public static void init() {
        qq = App.getContext().getString(R.string.service_qq);
        qqId = qq;
    }
}
