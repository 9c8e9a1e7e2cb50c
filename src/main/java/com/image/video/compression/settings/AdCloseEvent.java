package com.image.video.compression.settings;

/**
 * 广告关闭事件
 */
public class AdCloseEvent {
    //插屏广告关闭
}
