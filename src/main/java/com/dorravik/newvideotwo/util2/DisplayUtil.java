/*
 * Multiplies dp by the display density without rounding: 10 dp at density 2.0 is 20.0 px.
 */
package com.dorravik.newvideotwo.util2;

import android.content.Context;

public class DisplayUtil {

    /**
     * Density-independent pixels to pixels with the display's density.
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
