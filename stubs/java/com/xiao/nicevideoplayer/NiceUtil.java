// Stand-in for com.xiao.nicevideoplayer's time formatting helper (NiceVideoPlayer; not served by
// a registry).
package com.xiao.nicevideoplayer;

import java.util.Locale;

public final class NiceUtil {
    private NiceUtil() {
    }

    /** 65000 ms gives "01:05"; an hour or more gives "01:00:05". */
    public static String formatTime(long milliseconds) {
        // NiceVideoPlayer gives "00:00" for a day or longer; this stub formats any length.
        long seconds = Math.max(0, milliseconds) / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
