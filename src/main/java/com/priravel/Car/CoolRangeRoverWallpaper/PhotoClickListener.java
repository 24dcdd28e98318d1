package com.priravel.Car.CoolRangeRoverWallpaper;

/**
 * Receives taps on the photos of an index.
 */
public interface PhotoClickListener
{
    /**
     * position is the tapped photo's place in the index.
     */
    void onPhotoClicked(int position);
}
