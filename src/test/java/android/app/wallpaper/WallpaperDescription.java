// Placeholder for an SDK 36 class that Robolectric 4.18.1's wallpaper shadow names in its
// signatures; without it the first WallpaperManager use fails on SDK 35.
package android.app.wallpaper;

/**
 * Needs no members, because only the class name has to resolve.
 */
public final class WallpaperDescription
{
}
