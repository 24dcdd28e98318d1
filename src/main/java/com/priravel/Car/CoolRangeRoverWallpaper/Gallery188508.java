/*
 * Shows thumbnails of photos bundled in the app's assets in a grid and lets the user open, share
 * or set one as wallpaper. onCreate sizes the columns from the display and attaches a
 * ThumbnailAdapter, whose holders send taps to onPhotoClicked and build a context menu that
 * carries the adapter position as the item id. onContextItemSelected dispatches on the menu group.
 * The wallpaper group stores the position in selectedPosition, so onRequestPermissionsResult can
 * resume with setWallpaper once storage permission is granted. Setting a wallpaper either copies
 * the asset into the public pictures folder and offers a media-store URI through a chooser, or
 * streams the asset straight into WallpaperManager. The wallpaperPending flag is shared between
 * those paths and the receiver registered in onCreate, which reports success on the next
 * wallpaper-changed broadcast.
 */
package com.priravel.Car.CoolRangeRoverWallpaper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This activity shows the index of photos available in the gallery.
 * The photos are read from the assets.
 */
public class Gallery188508 extends AndromoActivity
    implements PhotoClickListener
{
    /**
     * Static so the nested adapter and holder classes can read it; it decides whether the
     * wallpaper menu entry is added and whether setWallpaper and launchSetAsIntent do anything.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    /**
     * Gates the share menu entry and the share branch of onContextItemSelected.
     */
    private static boolean shareEnabled = true;

    /**
     * Shared by all instances of this screen; hasAds asks it with the view type "none".
     */
    private static AndromoActivity.AdsConfig adsHelper = new AndromoActivity.AdsConfig();

    /**
     * Kept as one instance so that onDestroy unregisters the same object onCreate registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Edge length in pixels of each square thumbnail, computed in onCreate and handed to the
     * adapter; 0 until then.
     */
    private int columnWidth = 0;
    /**
     * Number of grid columns, derived in onCreate together with columnWidth.
     */
    private int spanCount = 0;

    /**
     * The photo index loaded when the activity is created
     */
    int currentIndex = -1;
    /**
     * The position of the photo chosen to be set as wallpaper
     */
    private int selectedPosition;
    /**
     * 1 selects a GridLayoutManager plus spacing decoration in onCreate; 0 or any other value
     * selects a vertical list.
     */
    private int layoutMode = 1;

    /**
     * The request code used for storage permission requests.
     */
    int permissionRequestCode;

    /**
     * Maps each name in the photo index array to a square thumbnail cell, with the thumbnail size
     * fixed at construction.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter
    {
        /**
         * Each holder acts as its own click and context-menu listener and forwards both to the
         * activity through the adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            /**
             * The context-menu listener is only installed when at least one menu entry can exist,
             * so a long press shows nothing when both features are off. The thumbnail is forced to
             * a thumbWidth by thumbWidth square.
             */
            public ThumbnailHolder(View view, int thumbWidth, PhotoClickListener listener)
            {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.
                            LayoutParams(thumbWidth, thumbWidth));
            }

            private PhotoClickListener clickListener;

            ImageView thumbnail = null;

            @Override
            public void onClick(View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) for a holder no
                    // longer bound; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClicked(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The item id is the adapter position; group 1 means wallpaper and group 3 means
                // share, matching the constants in onContextItemSelected.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        /**
         * The file list is read once here, so the item count stays fixed for the adapter's life.
         */
        public ThumbnailAdapter(Context context, int tSize, PhotoClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesRes);
            thumbnailSize = tSize;
            clickListener = listener;
        }

        private ThumbnailCache imageLoader = null;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;

        private PhotoClickListener clickListener;
        private int thumbnailSize;

        /**
         * The field initializer runs before the constructor body, so the array id is already set
         * when the constructor reads it.
         */
        int photoIndexFilesRes = R.array.Gallery188508_photo_index_files;

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // Inflated against the parent for layout params but not attached, because RecyclerView
            // attaches item views itself.
            View v = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.index_grid_entry, viewGroup, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            // The file name is set as the view's tag before the cache lookup and cleared when the
            // cache returns a drawable at once; the callback gets the same view and name for the
            // case where it does not.
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null)
            {
                // Index thumbnails come from the same asset folder as getPhotoPath, but the names
                // come from a separate array (photo_index_files rather than photo_files).
                final String fileName = "Gallery188508/gallery_0/" + photoFiles[position];
                ThumbnailLoader callback = new ThumbnailLoader(holder.thumbnail, fileName);
                holder.thumbnail.setTag(fileName);
                BitmapDrawable cachedDrawable = imageLoader.getThumbnail(fileName, callback);
                if (cachedDrawable != null)
                {
                    holder.thumbnail.setImageDrawable(cachedDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount()
        {
            // One cell per entry of the index array.
            return photoFiles.length;
        }
    }

    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;

    private int lastIndex = -1;

    /**
     * Copies a photo from the assets into the public pictures folder.
     * @param position The photo position in the assets
     * @param forWallpaper True if exporting for wallpaper, false otherwise.
     * @return The file URI of the copy, or null
     */
    private Uri exportToGallery(int position, boolean forWallpaper)
    {
        String path = getPhotoPath(position);
        if (path == "")
            return null;
        Uri srcFileUri = Uri.parse(path);
        if (srcFileUri == null)
            return null;

        // File naming: for wallpaper the prefix is "wallpaper" plus the asset's extension, so
        // ".../car.jpg" becomes wallpaper.jpg. Otherwise the whole base name is the prefix and the
        // extension is appended again, giving car.jpg.jpg.
        String baseName = srcFileUri.getLastPathSegment();
        String extension = baseName.substring(baseName.lastIndexOf("."));
        String prefix = "image";
        boolean hasValidName = true;
        if (forWallpaper)
        {
            if (baseName == null || "".equals(baseName))
                hasValidName = false;
            else
                extension = baseName.substring(baseName.lastIndexOf("."));
            prefix = "wallpaper";
        }
        else
        {
            if (baseName == null || "".equals(baseName))
                hasValidName = false;
            else
                prefix = baseName;
        }

        // An empty name falls back to the ".jpg" extension.
        if (!hasValidName)
            extension = ".jpg";

        File dstFilePath;
        // From API 8 the platform's public Pictures directory is used; earlier versions build the
        // same Pictures path by hand under the external storage root. Both add an app subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            dstFilePath = new File(Environment.
                    getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Cool Range Rover Wallpaper");
        else
            dstFilePath = new File(
                    Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "Cool Range Rover Wallpaper");
        // The folder and any missing parents are created before uniqueFilePath looks for a free
        // name in it.
        if (!dstFilePath.exists())
        {
            dstFilePath.mkdirs();
        }
        String dstFileUri = dstFilePath.getAbsolutePath();
        if (dstFileUri != null)
        {
            dstFileUri = uniqueFilePath(dstFileUri, prefix, extension);
        }
        Uri uri = null;
        if (dstFileUri != null)
        {
            uri = Uri.parse(dstFileUri);
        }
        File file = null;
        if (uri != null)
        {
            file = new File(uri.getPath());
        }
        if (file != null)
        {
            try
            {
                // create media file and inform the media scanner
                AssetFileDescriptor srcFileDescriptor = getResources().getAssets().openFd(path);
                // The copy comes first, then a media-scanner broadcast so the media store learns
                // of the new file. Any IOException makes the method return null, which callers
                // treat as failure.
                copyStream(srcFileDescriptor, file);
                // inform the media store
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            catch (IOException ioex)
            {
                ioex.printStackTrace();
                return null;
            }
        }
        return uri;
    }

    /**
     * Looks up the media-store row whose DATA column equals the file's absolute path and returns
     * its content URI with the id appended. If there is no row and the file exists, it inserts a
     * row holding only the path. Otherwise it returns null. The cursor is closed in every case.
     */
    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        Uri mediaUri = null;
        String path = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = { MediaStore.Images.Media._ID };
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String [] { path };
        Cursor c = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, null);
        if ((c != null) && (c.moveToFirst()))
        {
            // found record
            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageId));
        }
        else
        if (file.exists())
        {
            // add record
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            mediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        }
        if (c != null)
            c.close();
        return mediaUri;
    }

    private static String uniqueFilePath(String fileUri, String prefix, String suffix)
    {
        // change the file name to avoid conflict
        String fileName = prefix + suffix;
        int counter = 0;
        File file = new File(fileUri, fileName);
        while (file.exists())
        {
            counter++;
            fileName = prefix + counter + suffix;
            file = new File(fileUri, fileName);
        }
        return "file://" + fileUri + File.separator + fileName;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are printed and rethrown to the caller,
     * and both buffered streams are closed in finally, input first.
     */
    private static void copyStream(AssetFileDescriptor src, File dstFile) throws IOException
    {
        InputStream input = null;
        OutputStream output = null;
        try
        {
            input = new BufferedInputStream(src.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] buf = new byte[8192];
            int len;
            while((len = input.read(buf)) != -1)
            {
                output.write(buf, 0, len);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            try
            {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Set while a wallpaper is being applied, so that the change can be confirmed.
     */
    private boolean wallpaperPending = false;

    /**
     * Return the asset path of the photo file.
     * If no photo was found in the slot, return an empty string
     */
    private String getPhotoPath(int position)
    {
        // The array is read again on each call, and position must be a valid index into it. An
        // entry "car.jpg" yields "Gallery188508/gallery_0/car.jpg", while an empty entry yields
        // "".
        String[] photoNamesRes = getResources().
                getStringArray(R.array.Gallery188508_photo_files);

        if (!"".equals(photoNamesRes[position]))
            return "Gallery188508/gallery_0/" + photoNamesRes[position];

        return "";
    }

    private void setWallpaper(int position)
    {
        // The direct WallpaperManager path only runs below API 9 when SetAsSupport does not ask
        // for the chooser; in every other case the work goes to launchSetAsIntent.
        if (wallpaperEnabled)
        {
            // older platforms set the wallpaper directly
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || SetAsSupport.useSetAsChooser())
            {
                launchSetAsIntent(position);
                return;
            }

            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {
                // try-with-resources closes the asset stream once setStream has consumed it.
                try (InputStream input = getResources().getAssets().open(photoPath))
                {
                    // The flag is raised before the stream is applied so that the
                    // WALLPAPER_CHANGED broadcast that follows can confirm success. It is lowered
                    // if opening or applying fails.
                    wallpaperPending = true;
                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    wpm.setStream(input);
                }
                catch (IOException ioex)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).
                            show();
                }
            }
        }
    }

    /**
     * Exports a copy of the asset, resolves its media-store URI and offers it through an
     * ACTION_ATTACH_DATA chooser. If no media-store URI is obtained, the method returns without
     * starting anything.
     */
    private void launchSetAsIntent(int position)
    {
        if (wallpaperEnabled)
        {
            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {
                Uri fileUri = exportToGallery(position, true);
                if (fileUri == null)
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).
                            show();
                    return;
                }
                Uri uri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
                if (uri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    // The type is given both as the intent type and as a "mimeType" extra, and
                    // read and write grants let the receiving app open the content URI.
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added so the chooser is started as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try
                    {
                        this.startActivity(chooser);
                    }
                    catch(ActivityNotFoundException nfex)
                    {
                        // When no app can handle the chooser, SetAsSupport's fallback takes
                        // priority; only without one is the asset streamed into WallpaperManager
                        // here.
                        if (SetAsSupport.hasFallback())
                        {
                            SetAsSupport.runFallback(this);
                        }
                        else
                        {
                            // fall back to setting the wallpaper directly
                            try
                            {
                                try (InputStream input = getResources().getAssets().open(photoPath))
                                {
                                    // Same pending-flag handling as setWallpaper: raised before
                                    // setStream and lowered with an error toast if the asset
                                    // cannot be read.
                                    wallpaperPending = true;
                                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                                    wpm.setStream(input);
                                }
                                catch (IOException ioex)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).
                                            show();
                                }
                            }
                            catch (NullPointerException npex)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only while wallpaperPending is set and clears it after the toast, so just the first
     * wallpaper-changed broadcast after an attempt is reported and changes while the flag is down
     * are ignored.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).
                        show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * The detail screen class is found by reflection as this class's full name plus "_Content" and
     * receives the position as "index_position", with CLEAR_TOP set. If no such class exists, the
     * tap does nothing.
     */
    @Override
    public final void onPhotoClicked(int position)
    {
        // photo clicked
        try
        {
            final String classSuffix = "_Content";
            String contentClassName = Gallery188508.class.getName() + classSuffix;
            Class contentActivityClass = Class.forName(contentClassName);
            Intent intent = new Intent(this, contentActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityStarter.start(this, intent);
        }
        catch(ClassNotFoundException ignored)
        {
        }
    }

    @Override
    public final String[] getActivityClasses()
    {
        // Class names come from a string array resource and are returned to the base class as they
        // are.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getHeaderTitle()
    {
        // A fixed literal rather than a string resource.
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery188508_activity_title);
    }

    /**
     * Has ads for this viewtype?
     * @return True if has ads.
     */
    @Override
    protected final boolean hasAds()
    {
        // The decision is left to the shared AdsConfig, queried with the view type "none".
        return adsHelper.hasAds(this, "none");
    }

    /**
     * Sets the layout of this screen.
     */
    @Override
    protected final void setLayout()
    {
        // This layout has to contain the recycler and contentAdLayout views that onCreate and
        // loadAds look up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean shouldShowAds()
    {
        return false;
    }

    @Override
    public final void loadAds()
    {
        // After the base class loads its ads, they are shown in this layout's contentAdLayout
        // container.
        super.loadAds();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.showAds(this, layout);
    }

    @Override
    public void onBackPressed()
    {
        // Back handling is left entirely to the base class.
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem)
    {
        final int groupSetWallpaper = 1;
        final int groupSharePhoto = 3;

        // The item id holds the adapter position from ThumbnailHolder; -1 (no position) falls
        // through to the base class.
        int position = menuItem.getItemId();
        if (position != -1)
        {
            switch (menuItem.getGroupId())
            {
                case groupSetWallpaper:
                    if (wallpaperEnabled)
                    {
                        // The request code 2 must match the check in onRequestPermissionsResult.
                        // selectedPosition is stored before any prompt so the later callback knows
                        // which photo to use.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        // check for permissions
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED)
                        {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);
                                // The same listener serves both buttons, and only OK leads to the
                                // permission request; Cancel just closes the dialog.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            ActivityCompat.requestPermissions(Gallery188508.this,
                                                    new String[] {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    },
                                                    permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).
                                        setMessage(message).
                                        setPositiveButton(android.R.string.ok, listener).
                                        setNegativeButton(android.R.string.cancel, listener).
                                        create().
                                        show();
                            }
                            else
                            {
                                ActivityCompat.requestPermissions(this,
                                        new String[] {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        }, permissionRequestCode);
                            }
                        }
                        else
                        {
                            // permission is already granted
                            setWallpaper(selectedPosition);
                        }
                    }
                    return true;
                // Group 2 is consumed without any action.
                case 2:
                    return true;
                case groupSharePhoto:
                    if (shareEnabled)
                    {
                        Intent sendIntent = null;
                        if (shareEnabled)
                        {
                            // Shares a content URI made of the provider authority plus the asset
                            // path, typed image/jpeg and wrapped in a chooser. An empty photo slot
                            // produces no intent, so nothing is started.
                            final String authorityBase = "content://com.priravel.Car.CoolRangeRoverWallpaper.provider.FileAssetProvider";
                            String photoPath = getPhotoPath(position);

                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            if (photoPath != "")
                            {
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse(authorityBase + "/" + photoPath));
                                sendIntent = Intent.createChooser(sendIntent,
                                        getString(R.string.share_using));
                            }
                            else
                            {
                                sendIntent = null;
                            }
                        }
                        if (sendIntent != null)
                        {
                            startActivity(sendIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The receiver is registered before any wallpaper can be set from this screen; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        // A value of -1 means not yet loaded, so an index that is already set is kept.
        if (currentIndex == -1) // don't set again if already set
            currentIndex = PhotoIndexStore.getIndex(this);

        initViews();

        recycler = findViewById(R.id.recycler);
        if (recycler != null)
        {
            // compute span count based on the display size
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).
                    getDefaultDisplay();

            // The column width starts at a third of the shorter display side, the span is rounded
            // up, and the width is then recomputed to fill the display. For 1000x1500:
            // min(333,500)=333; 1000/333=3, which is below 3.003, so the span becomes 4 and the
            // width 1000/4=250. For 1080x1920 the span stays 3 and the width 360.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            spanCount = display.getWidth()/columnWidth;
            if (spanCount < (double) display.getWidth() / columnWidth)
                ++spanCount;
            columnWidth = display.getWidth()/spanCount;

            recycler.setHasFixedSize(true);

            switch (layoutMode)
            {
                case 0: // list
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // grid
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recycler.setLayoutManager(layoutManager);
            // The adapter receives the final column width as its thumbnail size and this activity
            // as its click listener.
            adapter = new ThumbnailAdapter(this, columnWidth, this);
            if (layoutMode == 1)
                recycler.addItemDecoration(new SpacingItemDecoration(this, 4f));
            recycler.setAdapter(adapter);
        }

        // The ad container is filled at the end of creation, after the views have been set up.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.showAds(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu is left entirely to the base class.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Option items are handled by the base class.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result is checked, because the wallpaper request asks for a single
        // permission. On denial nothing further happens, and other request codes go to the base
        // class.
        if (requestCode == 2)
        {
            if ((grantResults.length > 0) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                // The permission was granted, so we can set the wallpaper
                setWallpaper(selectedPosition);
            }
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume()
    {
        // Resuming adds nothing beyond the base class.
        super.onResume();
    }

    @Override
    public void onStart()
    {
        // Starting adds nothing beyond the base class.
        super.onStart();
    }

    @Override
    public void onStop()
    {
        // Stopping adds nothing beyond the base class.
        super.onStop();
    }
}
