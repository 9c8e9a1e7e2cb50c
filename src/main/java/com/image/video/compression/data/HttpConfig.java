/*
 * Sets up RxHttp once with an OkHttpClient that keeps cookies in a file under the external cache
 * directory and uses 10-second connect, read and write timeouts. It then turns on debug logging
 * and sets a response cache in that same directory. init must run before any requests go through
 * RxHttp.
 */
package com.image.video.compression.data;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.CacheMode;
import rxhttp.CookieStore;
import rxhttp.RxHttp;
import rxhttp.RxHttpPlugins;

import okhttp3.OkHttpClient;

public class HttpConfig {
    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application app) {
        File externalCookie = new File(app.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient client =  new OkHttpClient.Builder()
                .cookieJar(  new  CookieStore( externalCookie ))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init( client );

        RxHttp.setDebug(true, true);

        // 设置缓存文件保存的路径，缓存文件的大小，使用的缓存模式
        RxHttpPlugins.setCache( new File(app.getExternalCacheDir(), "RxHttpCache"), 100000L, CacheMode.ONLY_NETWORK);

        // Requests that differ only in a "time" parameter share a cache key.
        RxHttpPlugins.setExcludeCacheKeys( "time" );
    }


}
