package com.priravel.Car.CoolRangeRoverWallpaper;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Fills a screen's ad area. No ad network is configured, so a screen without ads only has its
 * ad area collapsed.
 */
public final class AdHelper
{
    public static void showAds(AndromoActivity activity, LinearLayout layout)
    {
        // Only a screen without ads loses its ad area. A null layout is skipped.
        if (layout != null && !activity.hasAds())
            layout.setVisibility(View.GONE);
    }
}
