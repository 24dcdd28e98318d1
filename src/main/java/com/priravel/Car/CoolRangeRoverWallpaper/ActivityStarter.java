/*
 * Starts another screen from the given activity by handing the intent straight to
 * Activity.startActivity.
 */
package com.priravel.Car.CoolRangeRoverWallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityStarter
{
    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
