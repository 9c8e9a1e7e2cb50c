/*
 * Holds a fixed `a` reference set at construction alongside a tip string that starts null and can
 * be replaced at any time.
 */
package com.image.video.compression.entity;

import com.luck.picture.lib.e1.a;

public class VideoModel {

    private final a localMedia;
    private String tip;

    public VideoModel(a localMedia) {
        this.localMedia = localMedia;
    }

    public a getLocalMedia() {
        return localMedia;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}
