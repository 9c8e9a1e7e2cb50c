package com.image.video.compression;

import android.app.Application;
import android.os.Environment;

import com.image.video.compression.data.HttpConfig;

import java.io.File;

/**
 * The application: holds the app context for the screens and helpers, sets up the network layer,
 * and names the folders that the tools save into.
 */
public class App extends Application {

    /**
     * Null until onCreate runs.
     */
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before HttpConfig.init, so anything reached from there can already use getContext.
        context = this;
        HttpConfig.init(this);
    }

    /** Compressed images. */
    public String getDirPath() {
        return folder(Environment.DIRECTORY_PICTURES, "ImageCompress");
    }

    /** Compressed videos. */
    public String getSavePath() {
        return folder(Environment.DIRECTORY_MOVIES, "VideoCompress");
    }

    /** Edited images. */
    public String getPhotoSaveRoot() {
        return folder(Environment.DIRECTORY_PICTURES, "ImageEdit");
    }

    /** Edited videos. */
    public String getVideoDir() {
        return folder(Environment.DIRECTORY_MOVIES, "VideoEdit");
    }

    /** Images made while editing a video, such as the overlay of its stickers. */
    public String getImageDir() {
        return folder(Environment.DIRECTORY_PICTURES, "VideoEditImages");
    }

    private String folder(String type, String name) {
        // This is app-specific external storage, which needs no storage permission and is removed
        // when the app is uninstalled.
        File dir = new File(getExternalFilesDir(type), name);
        // The folder is created on each call if it is missing, so callers can write straight into
        // the returned path.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
