/*
 * Reads the screen size from the context's display metrics and the status bar height from the
 * system's status_bar_height dimension, all in pixels.
 */
package com.melnetia.notchify.Utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the screen and the status bar, in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The dimension is looked up by name in the android package; if it is absent,
        // getIdentifier gives 0 and getDimensionPixelSize throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }
}
