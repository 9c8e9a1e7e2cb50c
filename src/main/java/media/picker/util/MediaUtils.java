package media.picker.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.Locale;

/**
 * The picker's media helpers: the one hand-off of a newly written file to the media store, and the
 * display form of a duration.
 */
public class MediaUtils {

    /**
     * Has the system scan the file, so the media store (and every gallery) lists it.
     */
    public static void updateMediaStore(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(long duration) {
        // Whole seconds, with the remainder dropped: 3,725,000 ms is 3725 s, which prints as
        // "1:02:05", and 5000 ms prints as "00:05".
        long seconds = duration / 1000;
        if (seconds >= 3600) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
