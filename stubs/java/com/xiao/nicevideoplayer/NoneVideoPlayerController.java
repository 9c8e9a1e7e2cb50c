// Stand-in for com.xiao.nicevideoplayer.NoneVideoPlayerController (NiceVideoPlayer's bare
// controller; not served by a registry): a view the player holds, told of each play state, with a
// once-a-second progress timer.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class NoneVideoPlayerController extends FrameLayout {
    protected NiceVideoFilterPlayer mNiceVideoPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 1000);
        }
    };

    public NoneVideoPlayerController(Context context) {
        super(context);
    }

    /** Called with the player's NiceVideoFilterPlayer.STATE_* code on each change. */
    protected abstract void onPlayStateChanged(int playState);

    protected abstract void updateProgress();

    protected void startUpdateProgressTimer() {
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    protected void cancelUpdateProgressTimer() {
        handler.removeCallbacks(progressTick);
    }
}
