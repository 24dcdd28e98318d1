/*
 * Robolectric tests of the long-press set-as-wallpaper entry, built on GalleryTest's helpers. With
 * storage permission granted, choosing the entry copies the cell's asset into a public Pictures
 * album, inserts it into the media store and starts a set-as chooser on the media-store URI, and
 * repeated copies get numbered names. When nothing resolves the chooser, the wallpaper is set
 * through WallpaperManager and a toast follows the change broadcast. Without permission, the tests
 * follow the request flow and its results.
 */
package com.priravel.Car.CoolRangeRoverWallpaper;

import static com.priravel.Car.CoolRangeRoverWallpaper.GalleryTest.asset;
import static com.priravel.Car.CoolRangeRoverWallpaper.GalleryTest.choose;
import static com.priravel.Car.CoolRangeRoverWallpaper.GalleryTest.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest
{
    /**
     * Index of the wallpaper entry in the long-press menu; share is at 1.
     */
    static final int SET_AS_WALLPAPER = 0;

    static File album()
    {
        // The album is the app-named folder in the public Pictures directory, where the copies
        // land.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Cool Range Rover Wallpaper");
    }

    static Gallery188508 launchWithStorage() throws InterruptedException
    {
        Gallery188508 activity = launch();
        // Granted after launch. The permission test shows that the check happens when the entry is
        // chosen.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return activity;
    }

    /** Checks that a "set as" chooser was started for a media-store copy of the photo. */
    static void assertSetAsOffered(Gallery188508 activity)
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The data must be a row below the media store's external images URI, not the provider's
        // asset URI.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersSetAs() throws Exception
    {
        Gallery188508 activity = launchWithStorage();
        choose(activity, 1, SET_AS_WALLPAPER);

        assertArrayEquals(asset(activity, 1), Files.readAllBytes(new File(album(), "wallpaper.jpg").toPath()));
        assertSetAsOffered(activity);
        // Exactly one media-store insert is made for the one copy.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void copiesAreNumberedWhenTheNameIsTaken() throws Exception
    {
        Gallery188508 activity = launchWithStorage();
        // Three copies in a row: the first takes wallpaper.jpg, and later ones add 1, then 2,
        // before the extension.
        choose(activity, 0, SET_AS_WALLPAPER);
        choose(activity, 2, SET_AS_WALLPAPER);
        choose(activity, 3, SET_AS_WALLPAPER);

        assertArrayEquals(asset(activity, 0), Files.readAllBytes(new File(album(), "wallpaper.jpg").toPath()));
        assertArrayEquals(asset(activity, 2), Files.readAllBytes(new File(album(), "wallpaper1.jpg").toPath()));
        assertArrayEquals(asset(activity, 3), Files.readAllBytes(new File(album(), "wallpaper2.jpg").toPath()));
    }

    @Test
    public void wallpaperIsSetDirectlyWhenNoAppTakesTheChooser() throws Exception
    {
        Gallery188508 activity = launchWithStorage();
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, and the app then sets the wallpaper through WallpaperManager.
        shadowOf(activity.getApplication()).checkActivities(true);
        choose(activity, 2, SET_AS_WALLPAPER);
        assertTrue(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).
                sameAs(GalleryTest.photo(activity, 2)));
        // No toast yet, because the success message waits for the wallpaper-changed broadcast.
        assertEquals(0, ShadowToast.shownToastCount());

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // There is still one toast after a second broadcast, so only the first change is reported.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutStorageThePermissionIsAskedForAndItsResultFollowed() throws Exception
    {
        Gallery188508 activity = launch();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        choose(activity, 3, SET_AS_WALLPAPER);
        // When a rationale is due, a dialog explains first, and no request is made until its
        // positive button is pressed.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] { storage }, request.requestedPermissions);
        assertEquals(2, request.requestCode);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        // Without a rationale the request goes out at once, again with request code 2.
        choose(activity, 1, SET_AS_WALLPAPER);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).clearNextStartedActivities();

        // A denial and an empty result, as from an interrupted request, both start nothing.
        activity.onRequestPermissionsResult(2, new String[] { storage }, new int[] { PackageManager.PERMISSION_DENIED });
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(storage);
        // Once permission is granted, the result resumes the pending copy for cell 1, the last one
        // chosen, not cell 3.
        activity.onRequestPermissionsResult(2, new String[] { storage }, new int[] { PackageManager.PERMISSION_GRANTED });
        assertSetAsOffered(activity);
        assertArrayEquals(asset(activity, 1), Files.readAllBytes(new File(album(), "wallpaper.jpg").toPath()));
    }
}
