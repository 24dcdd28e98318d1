/*
 * Robolectric tests of the gallery grid, drawn with native graphics. Each test launches
 * Gallery188508 and waits until every cell shows its thumbnail. The tests then check the
 * thumbnails and the cache, a tap opening the full photo, the long-press menu, and sharing through
 * the asset provider. The static helpers for launching, waiting, long-pressing, choosing a menu
 * entry and reading a photo's bytes are reused by WallpaperTest and StartTest. Thumbnails arrive
 * from ThumbnailCache's worker through posts to the main looper, so the helpers idle that looper
 * after each step that can post.
 */
package com.priravel.Car.CoolRangeRoverWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    /**
     * Asset folder of the photos. Both the full-photo paths and the thumbnail cache keys start
     * with it.
     */
    static final String PHOTOS = "Gallery188508/gallery_0/";

    /** Lets the grid lay out and its thumbnails load; returns how many cells show one. */
    static int waitForThumbnails(RecyclerView grid) throws InterruptedException
    {
        // Polls up to 500 times with a 10 ms sleep, about five seconds plus idle time. Loads
        // finish on another thread, and their posted results only run when the main looper idles.
        // On timeout it returns -1.
        for (int tries = 0; tries < 500; tries++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            int shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++)
            {
                ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                if (thumbnail.getDrawable() != null)
                    shown++;
            }
            // An empty grid never counts as done, so a grid that is not yet laid out keeps the
            // loop waiting.
            if (grid.getChildCount() > 0 && shown == grid.getChildCount())
                return shown;
            Thread.sleep(10);
        }
        return -1;
    }

    static Gallery188508 launch() throws InterruptedException
    {
        return launch(Gallery188508.class);
    }

    static Gallery188508 launch(Class<? extends Gallery188508> screen) throws InterruptedException
    {
        // setup drives the activity through create, start and resume to a visible state before the
        // wait begins.
        Gallery188508 activity = Robolectric.buildActivity(screen).setup().get();
        waitForThumbnails(activity.recycler);
        return activity;
    }

    /** Long-presses a grid cell and returns the context menu that this shows. */
    static AlertDialog longPress(Gallery188508 activity, int position)
    {
        // The child index can serve as the cell position because all cells are on screen, as the
        // first test checks.
        activity.recycler.getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses the menu item at the index from a long press on a grid cell. */
    static void choose(Gallery188508 activity, int position, int item)
    {
        // Clicks the dialog's list entry at that index, then runs whatever the click posted.
        shadowOf(longPress(activity, position)).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery with its first photo slot's resource entry left empty. */
    public static class WithEmptySlot extends Gallery188508
    {
        private Resources resources;

        @Override
        public Resources getResources()
        {
            if (resources == null)
            {
                Resources base = super.getResources();
                // Built once and kept, so every getResources call sees the same altered array. It
                // shares the base's assets, display metrics and configuration.
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration())
                {
                    @Override
                    public String[] getStringArray(int id)
                    {
                        String[] names = super.getStringArray(id);
                        // Only the full-photo name list is altered. The index files and every
                        // other array come back unchanged.
                        if (id == R.array.Gallery188508_photo_files)
                            names[0] = new String();
                        return names;
                    }
                };
            }
            return resources;
        }
    }

    static byte[] asset(Gallery188508 activity, int position) throws IOException
    {
        String name = activity.getResources().getStringArray(R.array.Gallery188508_photo_files)[position];
        try (InputStream input = activity.getAssets().open(PHOTOS + name))
        {
            return input.readAllBytes();
        }
    }

    static Bitmap photo(Gallery188508 activity, int position) throws IOException
    {
        byte[] bytes = asset(activity, position);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void everyCellShowsItsThumbnailAndAgainFromTheCache() throws Exception
    {
        Gallery188508 activity = launch();
        String[] files = activity.getResources().getStringArray(R.array.Gallery188508_photo_index_files);
        assertEquals(files.length, activity.recycler.getChildCount());
        for (int i = 0; i < files.length; i++)
        {
            ImageView thumbnail = activity.recycler.getChildAt(i).findViewById(R.id.thumbnail);
            BitmapDrawable shown = (BitmapDrawable) thumbnail.getDrawable();
            // Each thumbnail must decode to the same pixels as the full photo at the same
            // position.
            assertTrue(shown.getBitmap().sameAs(photo(activity, i)));
            // A cleared tag shows that the loader accepted the drawable.
            assertNull(thumbnail.getTag());

            ImageView other = new ImageView(activity);
            other.setTag("another file");
            ThumbnailLoader loader = new ThumbnailLoader(other, PHOTOS + files[i]);
            // A cached file returns the same drawable at once and queues no load.
            assertSame(shown, ThumbnailCache.getInstance(activity).getThumbnail(PHOTOS + files[i], loader));
            // The loader waits for a file name that differs from its view's tag, so it must leave
            // that view empty.
            loader.onThumbnailLoaded(shown);
            assertNull(other.getDrawable());
        }
    }

    @Test
    public void tapOpensThatPhoto() throws Exception
    {
        Gallery188508 activity = launch();
        activity.recycler.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery188508_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as the index_position extra. A default of -1 makes a missing
        // extra fail the check.
        assertEquals(1, started.getIntExtra("index_position", -1));
        // Building the content screen from that same intent checks that the receiving side decodes
        // the same photo and records position 1.
        Gallery188508_Content content = Robolectric.buildActivity(Gallery188508_Content.class, started).setup().get();
        ImageView shown = content.findViewById(R.id.photo);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(photo(activity, 1)));
        assertEquals(1, PhotoIndexStore.getIndex(activity));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatCell() throws Exception
    {
        Gallery188508 activity = launch();
        AlertDialog menu = longPress(activity, 2);
        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle());
        // The two entries share item id 2 and differ only by group: 1 for wallpaper and 3 for
        // share.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(3, share.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void shareHandsOnTheProvidersCopyOfThePhoto() throws Exception
    {
        Gallery188508 activity = launch();
        // Menu entry 1 is share.
        choose(activity, 3, 1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The type and the bytes both come from the app's content provider, so the shared URI must
        // resolve to that photo's asset.
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        try (InputStream input = activity.getContentResolver().openInputStream(stream))
        {
            assertArrayEquals(asset(activity, 3), input.readAllBytes());
        }

        // A name the assets lack must make the provider fail rather than return data.
        Uri missing = Uri.withAppendedPath(stream, "missing.jpg");
        try
        {
            activity.getContentResolver().openInputStream(missing);
            throw new AssertionError("opened " + missing);
        }
        catch (FileNotFoundException expected)
        {
        }

        // With the first photo name empty, choosing share starts no activity at all.
        Gallery188508 empty = launch(WithEmptySlot.class);
        choose(empty, 0, 1);
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
