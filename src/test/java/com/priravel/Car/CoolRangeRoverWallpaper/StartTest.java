/*
 * The activity class is looked up by name at run time, so the test follows whichever screen the
 * manifest names. It reuses GalleryTest's wait to count the thumbnails shown. Its checks require
 * that screen to be the gallery: the gallery title, one shown thumbnail per index file and a
 * collapsed ad area.
 */
package com.priravel.Car.CoolRangeRoverWallpaper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would: the manifest's MAIN/LAUNCHER activity, on a phone-sized
 * screen, then prints what it shows and saves a picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
    @Test
    public void launcherActivityShowsTheGalleryGrid() throws Exception
    {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).
                setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity gives null when nothing in the package answers the launcher intent, and
        // the class lookup below then fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().
                resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).
                setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int shown = GalleryTest.waitForThumbnails(grid);

        View screen = activity.getWindow().getDecorView();
        // The decor view has a size only after setup has laid it out. The picture matches that
        // size pixel for pixel.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist under the working directory, or opening the file
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails shown: " + shown);

        assertEquals(activity.getString(R.string.Gallery188508_activity_title), activity.getTitle());
        // waitForThumbnails returns -1 on timeout, and -1 can never equal the file count.
        assertEquals(activity.getResources().getStringArray(R.array.Gallery188508_photo_index_files).length, shown);
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
