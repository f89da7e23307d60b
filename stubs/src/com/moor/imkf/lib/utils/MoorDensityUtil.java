// Stand-in for the chat SDK: converts dp to px with the system display density.
package com.moor.imkf.lib.utils;

import android.content.res.Resources;

public final class MoorDensityUtil {

    private MoorDensityUtil() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
