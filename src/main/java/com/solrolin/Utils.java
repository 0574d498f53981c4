/*
 * Converts dp to whole pixels by display density, rounding; for example, 10 dp at density 1.5
 * gives 15.
 */
package com.solrolin;

import android.content.Context;

public class Utils {
    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
