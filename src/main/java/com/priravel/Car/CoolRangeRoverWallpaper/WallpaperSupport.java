package com.priravel.Car.CoolRangeRoverWallpaper;

/**
 * Tells whether the "set as wallpaper" action is turned off for this app. It is on.
 */
public final class WallpaperSupport
{
    public static boolean isDisabled()
    {
        // A constant, so the answer never depends on the device.
        return false;
    }
}
