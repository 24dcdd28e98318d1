/*
 * Shows one full-size gallery photo. onCreate first sets up the screen through the base class's
 * initViews, then records the requested position in PhotoIndexStore, then decodes the matching
 * asset into the photo view. The hook methods give initViews the photo_content layout, the screen
 * title and the ad type "none", so hasAds is false and no ad load is started.
 */
package com.priravel.Car.CoolRangeRoverWallpaper;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * This activity shows one photo of the gallery, the one at the index_position of its intent.
 */
public class Gallery188508_Content extends AndromoActivity
{
    private static AndromoActivity.AdsConfig adsHelper = new AndromoActivity.AdsConfig();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();

        // A missing extra means position 0. The value must index into the photo file array,
        // because the asset lookup below depends on it.
        int position = getIntent().getIntExtra("index_position", 0);
        PhotoIndexStore.setIndex(this, position);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery188508_photo_files);
        ImageView photo = findViewById(R.id.photo);
        // Names are looked up under the gallery_0 asset folder. On a read failure the stack trace
        // is printed and the view keeps whatever image the layout gave it.
        try (InputStream input = getAssets().open("Gallery188508/gallery_0/" + photoFiles[position]))
        {
            photo.setImageBitmap(BitmapFactory.decodeStream(input));
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getHeaderTitle()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery188508_Content_activity_title);
    }

    @Override
    protected final boolean hasAds()
    {
        return adsHelper.hasAds(this, "none");
    }

    @Override
    protected final void setLayout()
    {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected final boolean shouldShowAds()
    {
        return false;
    }
}
