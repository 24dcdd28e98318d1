package com.priravel.Car.CoolRangeRoverWallpaper;

import android.content.Context;

/**
 * Keeps the index of the photo last opened in the app's preferences; -1 when none was opened.
 */
public final class PhotoIndexStore
{
    /**
     * The file and key names must stay the same, or stored indexes are lost.
     */
    private static final String PREFERENCES = "photo_index";
    private static final String KEY_INDEX = "index";

    public static int getIndex(Context context)
    {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(KEY_INDEX, -1);
    }

    public static void setIndex(Context context, int index)
    {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().
                putInt(KEY_INDEX, index).apply();
    }
}
