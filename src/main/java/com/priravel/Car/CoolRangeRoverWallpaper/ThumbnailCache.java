/*
 * Caches decoded asset images as drawables for the grid cells. getThumbnail answers from the map
 * when it can. Otherwise it queues load on a single worker thread, which decodes the asset, stores
 * the result under its file name and posts it to the caller's ThumbnailLoader through a handler on
 * the main looper, since views may only be touched there. The map is shared by the calling thread
 * and the worker and is guarded by the instance's monitor.
 */
package com.priravel.Car.CoolRangeRoverWallpaper;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails from the assets on a background thread and keeps them once loaded. Loaded
 * thumbnails are handed to their ThumbnailLoader on the main thread.
 */
public class ThumbnailCache
{
    private static ThumbnailCache instance;

    private final AssetManager assets;
    private final Resources resources;
    private final Map<String, BitmapDrawable> thumbnails = new HashMap<String, BitmapDrawable>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailCache(Context context)
    {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized ThumbnailCache getInstance(Context context)
    {
        if (instance == null)
            instance = new ThumbnailCache(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset, or null after starting its load; the loader
     * gets the thumbnail when the load is done.
     */
    public synchronized BitmapDrawable getThumbnail(final String fileName, final ThumbnailLoader loader)
    {
        BitmapDrawable cached = thumbnails.get(fileName);
        if (cached != null)
            return cached;
        // Loads run one after another, in request order, on the single worker thread.
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // A failed load yields null, which is still posted. Nothing is cached in that
                // case, so a later request for the same file tries again.
                final BitmapDrawable thumbnail = load(fileName);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        loader.onThumbnailLoaded(thumbnail);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable load(String fileName)
    {
        try (InputStream input = assets.open(fileName))
        {
            BitmapDrawable thumbnail = new BitmapDrawable(resources, BitmapFactory.decodeStream(input));
            // Only the map update holds the lock, so decoding never blocks getThumbnail on the
            // main thread.
            synchronized (this)
            {
                thumbnails.put(fileName, thumbnail);
            }
            return thumbnail;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
