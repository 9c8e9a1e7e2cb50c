package common.util;

import android.content.Context;

/**
 * dp to pixel conversion for the picker's cells.
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        // The +0.5 rounds to the nearest pixel: 5 dp at 2.75 is 13.75, which gives 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
