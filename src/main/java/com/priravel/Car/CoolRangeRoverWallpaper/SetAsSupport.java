package com.priravel.Car.CoolRangeRoverWallpaper;

import android.app.Activity;

/**
 * How a photo is set as wallpaper: through the "set as" chooser. The app has no set-as handler
 * of its own, so where no app takes the chooser the wallpaper is set directly instead.
 */
public final class SetAsSupport
{
    /**
     * Always true, so wallpapers go through the chooser.
     */
    public static boolean useSetAsChooser()
    {
        return true;
    }

    /**
     * No fallback exists, and runFallback does nothing.
     */
    public static boolean hasFallback()
    {
        return false;
    }

    public static void runFallback(Activity activity)
    {
    }
}
