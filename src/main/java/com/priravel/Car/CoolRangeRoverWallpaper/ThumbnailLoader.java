package com.priravel.Car.CoolRangeRoverWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded thumbnail to its view, but only while the view still waits for that file (its
 * tag), since a recycled view may have been bound to another photo in the meantime.
 */
public class ThumbnailLoader
{
    private final ImageView imageView;
    private final String fileName;

    public ThumbnailLoader(ImageView imageView, String fileName)
    {
        this.imageView = imageView;
        this.fileName = fileName;
    }

    public void onThumbnailLoaded(BitmapDrawable thumbnail)
    {
        // A null thumbnail is dropped, and the view keeps what it had.
        if (thumbnail != null && fileName.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(thumbnail);
            // Clearing the tag marks the view as served, so a later result for the same file is
            // ignored.
            imageView.setTag(null);
        }
    }
}
