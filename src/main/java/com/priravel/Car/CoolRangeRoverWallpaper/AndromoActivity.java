package com.priravel.Car.CoolRangeRoverWallpaper;

import android.app.Activity;
import android.content.Context;

/**
 * The base of the app's screens. A screen names its layout, its title and its ad type through
 * the hooks below, and puts them in place by calling initViews from its onCreate.
 */
public abstract class AndromoActivity extends Activity
{
    /**
     * Tells whether an ad type shows ads. The type "none" has no ads.
     */
    public static final class AdsConfig
    {
        /**
         * Only the exact type "none" is ad-free. A null or any other type counts as having ads.
         */
        public boolean hasAds(Context context, String adType)
        {
            return !"none".equals(adType);
        }
    }

    public abstract String[] getActivityClasses();

    protected abstract String getHeaderTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean hasAds();

    protected abstract void setLayout();

    protected abstract boolean shouldShowAds();

    /**
     * Does nothing unless a screen overrides it.
     */
    public void loadAds()
    {
    }

    /**
     * Puts the screen's layout in place and titles it, then loads ads where the screen has them.
     */
    protected void initViews()
    {
        // The layout comes first, so its views exist before ads load.
        setLayout();
        setTitle(getActivityTitle());
        // Both must be true for ads to load.
        if (hasAds() && shouldShowAds())
            loadAds();
    }
}
