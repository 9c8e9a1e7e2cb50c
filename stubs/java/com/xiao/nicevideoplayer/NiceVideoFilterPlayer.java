// Stand-in for com.xiao.nicevideoplayer.NiceVideoFilterPlayer (NiceVideoPlayer with a GL filter
// renderer; not served by a registry). A plain player: Android's MediaPlayer plays the file on a
// TextureView, MediaMetadataRetriever gives the video's size, the audio service its volume; the
// chosen filter is kept for the composer but not drawn on the preview (no renderer is rebuilt).
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.marvhong.videoeffect.composer.ComposerParams;
import com.marvhong.videoeffect.filter.FilterType;
import com.marvhong.videoeffect.filter.FilterTypes;
import com.marvhong.videoeffect.filter.GlFilter;

public class NiceVideoFilterPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    /** Reported once the video's size is known and the view is laid out. */
    public static final int STATE_VIDEO_SIZE = 8;

    private final AudioManager audioManager;
    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private NoneVideoPlayerController controller;
    private String path;
    private int state = STATE_IDLE;
    private int videoWidth;
    private int videoHeight;
    private long duration;
    private GlFilter filter = FilterTypes.createFilter(FilterType.NONE);

    public NiceVideoFilterPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(NoneVideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.mNiceVideoPlayer = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUpStart(String path) {
        this.path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                int w = videoWidth;
                videoWidth = videoHeight;
                videoHeight = w;
            }
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        open();
    }

    private static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    private void open() {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            mp.start();
            setState(STATE_PLAYING);
            reportVideoSize();
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (state == STATE_PLAYING) setState(STATE_BUFFERING_PLAYING);
                else if (state == STATE_PAUSED) setState(STATE_BUFFERING_PAUSED);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (state == STATE_BUFFERING_PLAYING) setState(STATE_PLAYING);
                else if (state == STATE_BUFFERING_PAUSED) setState(STATE_PAUSED);
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(path);
            if (surface != null) mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            setState(STATE_ERROR);
        }
    }

    private void reportVideoSize() {
        if (videoWidth <= 0 || videoHeight <= 0) return;
        if (isLaidOut()) {
            if (controller != null) controller.onPlayStateChanged(STATE_VIDEO_SIZE);
        } else {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(android.view.View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    removeOnLayoutChangeListener(this);
                    post(NiceVideoFilterPlayer.this::reportVideoSize);
                }
            });
        }
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) controller.onPlayStateChanged(state);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isBufferingPlaying() {
        return state == STATE_BUFFERING_PLAYING;
    }

    public void pause() {
        if (state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(state == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
        }
    }

    /** Goes on from a pause, plays again after the end, or opens the file again after an error. */
    public void restart() {
        if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED || state == STATE_COMPLETED) {
            mediaPlayer.start();
            setState(state == STATE_BUFFERING_PAUSED ? STATE_BUFFERING_PLAYING : STATE_PLAYING);
        } else if ((state == STATE_ERROR || state == STATE_IDLE) && path != null) {
            open();
        }
    }

    private boolean prepared() {
        return mediaPlayer != null && state >= STATE_PREPARED;
    }

    public void seekTo(long position) {
        if (prepared()) mediaPlayer.seekTo((int) position);
    }

    public long getDuration() {
        return prepared() ? mediaPlayer.getDuration() : duration;
    }

    public long getCurrentPosition() {
        return prepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setFilter(GlFilter filter) {
        this.filter = filter;
    }

    /** What the composer needs to render the current source with the chosen filter. */
    public ComposerParams getComproserParams() {
        return new ComposerParams(path, filter, videoWidth, videoHeight);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
