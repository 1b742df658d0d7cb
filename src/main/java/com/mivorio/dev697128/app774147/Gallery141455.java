/*
 * Shows a grid of photo thumbnails read from app assets, and lets each photo be opened, set as
 * wallpaper or shared. The list of file names comes from string-array resources, and a thumbnail's
 * adapter position is the index used by every later action. A tap goes through PhotoClickListener
 * to openDetail. A long press builds a context menu whose group id picks the action and whose item
 * id carries the position. To set a wallpaper, the code first checks the storage permission,
 * keeping the position in pendingItemId across the request. It then either streams the asset
 * straight to WallpaperManager, or copies it to the public Pictures folder, resolves a MediaStore
 * Uri and launches a "set as" chooser. wallpaperPending links the direct path to the registered
 * broadcast receiver, which reports success.
 */
package com.mivorio.dev697128.app774147;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class Gallery141455 extends MivorioActivity
    implements PhotoClickListener
{
    /**
     * Read once, when the class loads. It is static so the static nested view holder can also use
     * it when deciding whether to offer a context menu.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private static boolean shareEnabled = true;

    /**
     * -1 means not fetched yet; onCreate fills it from AdSettings on the first creation only.
     */
    int contentAdId = -1;
    private int defaultIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream and set back to false on an IOException,
     * so the change broadcast only produces a toast for a change this activity asked for.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver leaks or unregistering throws.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spanCount columns and spacing; 0 or any other value selects a plain
     * vertical list.
     */
    private int layoutType = 1;

    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Keeps the tapped position while the permission request is pending, because the result
     * arrives later in a separate callback that has no menu item.
     */
    private int pendingItemId;

    /**
     * Receives ACTION_WALLPAPER_CHANGED and turns the flag set by the direct wallpaper path into a
     * single success toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means a later wallpaper change made by any other
            // app shows nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private Uri copyPhotoToPictures(int itemId, boolean forWallpaper) {
        File destFile = null;
        Uri photoUri = null;
        final String photoPath = getPhotoPath(itemId);
        if (photoPath != "") {
            // The asset path is relative, so parsing it only serves to split off the last segment.
            // For example, "Gallery141455/gallery_774147_697128_141455/x.jpg" gives "x.jpg".
            Uri currentPhotoUri = Uri.parse(photoPath);
            if (currentPhotoUri != null) {
                String currentFileName = currentPhotoUri.getLastPathSegment();
                // The extension keeps its dot, so "a.jpg" gives ".jpg"; a name without a dot has none.
                String fileExtension = currentFileName != null && currentFileName.contains(".")
                        ? currentFileName.substring(currentFileName.lastIndexOf(".")) : "";
                String destFileName = currentFileName;
                // For a wallpaper, the base name is replaced but the extension is kept: "x.png"
                // becomes "wallpaper.png", and a missing name becomes "wallpaper.jpg".
                if (forWallpaper) {
                    if (currentFileName != null && !"".equals(currentFileName)) {
                        fileExtension = currentFileName.contains(".")
                                ? currentFileName.substring(currentFileName.lastIndexOf(".")) : "";
                        destFileName = "wallpaper";
                    } else {
                        destFileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if (currentFileName == null || "".equals(currentFileName)) {
                    destFileName = "image";
                    fileExtension = ".jpg";
                }

                File folder;
                // Both branches give the same subfolder under Pictures; the public-directory API
                // is only used from FROYO on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Pokemon Mega Wallpaper");
                } else {
                    folder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pokemon Mega Wallpaper");
                }

                // Check if the folder already exists, if not then create it
                if (!folder.exists()) {
                    // The mkdirs result is not checked. If the folder could not be made, opening
                    // the output stream fails and the IOException branch below handles it.
                    folder.mkdirs();
                }
                String dest = folder.getAbsolutePath();

                // Check if the file already exists in the folder and create a unique file name if needed
                if (dest != null) {
                    // Adds a number to the name when it is already taken, so earlier copies are
                    // never overwritten.
                    dest = uniqueFileUri(dest, destFileName, fileExtension);
                }

                if (dest != null) {
                    photoUri = Uri.parse(dest);
                    if (photoUri != null) {
                        destFile = new File(photoUri.getPath());
                    }
                }

                // If we obtained a valid destination file, copy the asset to it
                if (destFile != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the APK. Otherwise it
                        // throws an IOException: the failure is shown and no partial copy stays.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), destFile);
                        // The scan lets the copy show up in MediaStore, which setAsWallpaper then
                        // queries by file path.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
                        sendBroadcast(scanFileIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes whatever was written before the failure, so no truncated image
                        // is left in Pictures.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return photoUri;
    }

    private static String uniqueFileUri(String dest, String filename, String ext) {
        String uniqueFile = null;
        String baseName = filename;
        String fullFileName = baseName + ext;
        File file = new File(dest, fullFileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fullFileName = baseName + i + ext;
            file = new File(dest, fullFileName);
        }
        uniqueFile = "file://" + dest + File.separator + fullFileName;
        return uniqueFile;
    }

    /**
     * Streams the asset into dest through an 8 KB buffer and closes both streams in all cases. Any
     * IOException, including one from close, is logged and rethrown so the caller can delete the
     * file. Closing the buffered output stream flushes its last bytes, so a failure there also
     * counts as a failed copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
        BufferedOutputStream fileStream = null;
        InputStream assetStream = null;
        try {
            byte[] data = new byte[8192];
            assetStream = new BufferedInputStream(source.createInputStream());
            fileStream = new BufferedOutputStream(new FileOutputStream(dest));
            int count;
            // read returns -1 only at the end, and each pass writes just the count bytes it
            // received, because the last read is usually shorter than the buffer.
            while ((count = assetStream.read(data)) != -1) {
                fileStream.write(data, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (assetStream != null) {
                    assetStream.close();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path under the gallery folder, or to "" when the entry at that
     * position is empty. Positions come from the thumbnail array in PhotoAdapter, so that array
     * and this one are matched by index. A position outside this array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int itemId) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery141455_photo_files);
        String photoRelativePath = "";
        if (!"".equals(photoFiles[itemId])) {
            photoRelativePath =
                "Gallery141455/gallery_774147_697128_141455/" + photoFiles[itemId];
        }
        return photoRelativePath;
    }

    /**
     * Picks one of two ways to set the wallpaper. Before GINGERBREAD, unless WallpaperHelper
     * prefers the chooser, it streams the asset straight into WallpaperManager. Otherwise it
     * copies the asset to Pictures, gets a MediaStore content Uri for the copy and offers it to
     * "set as" apps through a chooser.
     */
    private void setAsWallpaper(int itemId) {
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.preferChooser()) {
                final String photoPath = getPhotoPath(itemId);
                if (photoPath != "") {
                    try {
                        // The flag must be set before setStream, because the change broadcast can
                        // arrive as soon as the wallpaper is replaced.
                        wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(wallpaperStream);
                        } finally {
                            // The finally block closes the asset stream even when setStream
                            // throws, and the IOException still reaches the catch below.
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else { // Launch the system wallpaper chooser wizard...
            if (wallpaperEnabled) {

                final String photoPath = getPhotoPath(itemId);
                if (photoPath != "") {

                    // wallpaperEnabled is true inside this branch, so the copy is always named
                    // "wallpaper" plus the source extension.
                    Uri dir = copyPhotoToPictures(itemId, wallpaperEnabled);
                    File f = new File(dir.getPath());
                    String fPath = f.getAbsolutePath();

                    // Looks up the row whose DATA column equals the copied file's path. If the
                    // scanner has already indexed it, the content Uri is built from its _ID.
                    String[] projection = new String[]{MediaStore.Images.Media._ID};
                    android.database.Cursor cursor =
                        getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                            MediaStore.Images.Media.DATA + "=? ", new String[]{fPath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        dir = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (!f.exists()) {
                        dir = null;
                    } else {
                        // The scan broadcast is asynchronous, so the row may not exist yet.
                        // Inserting it by hand still yields a content Uri for the file.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fPath);
                        dir = getContentResolver().
                            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed only after all three branches, because the first branch
                    // reads from it.
                    if (cursor != null) {
                        cursor.close();
                    }
                    final Uri photoUri = dir;

                    if (photoUri != null) {
                        // ACTION_ATTACH_DATA with an image type lists the apps that can use the
                        // image, such as wallpaper or contact-photo setters. The grant flags let
                        // the chosen app open the content Uri.
                        Intent chooser =
                            new Intent(Intent.ACTION_ATTACH_DATA);
                        chooser.setDataAndType(photoUri, "image/*");
                        chooser.putExtra("mimeType", "image/*");
                        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        chooser = Intent.createChooser(chooser, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Runs when no app can handle the chooser intent. WallpaperHelper's
                            // fallback is used if it has one; otherwise the asset is streamed to
                            // WallpaperManager exactly as in the direct path above.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(Gallery141455.this);
                            } else {
                                // No chooser available, fall back to setting the wallpaper directly
                                try {
                                    if (photoPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream wallpaperStream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                wm.setStream(wallpaperStream);
                                            } finally {
                                                wallpaperStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                    // Ignored.
                                }
                            }
                        }
                    }
                }
            }
            }
        }

    }

    /**
     * Adapter for the RecyclerView containing the photo thumbnails.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Taken from the context in the constructor but not used when creating views, which
         * inflate from the parent's context instead.
         */
        private final LayoutInflater inflater;
        Resources resources;

        /**
         * Holds the thumbnail file names. Its length is the item count, and each position is later
         * passed on as the item id.
         */
        int photoArrayRes = R.array.Gallery141455_photo_index_files;
        String[] photoFiles;

        private PhotoClickListener clickListener = null;
        private int thumbnailSize;
        /**
         * Supplies an already loaded drawable when loadDrawable returns one. Otherwise the
         * ImageLoadTask passed with the request is left to fill the view.
         */
        private AdHelper2 imageLoader = null;

        /**
         * Reads the name array once, so the item count is fixed for the adapter's lifetime.
         */
        public PhotoAdapter(Context context, int thumbSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = AdHelper2.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if (vh != null && vh.thumbnail != null) {
                // Thumbnails are loaded from the same asset folder and file names as the full
                // photos use.
                String thumbFile = "Gallery141455/gallery_774147_697128_141455/" + photoFiles[position];

                ImageLoadTask loadTask = new ImageLoadTask(vh.thumbnail, thumbFile);
                // Set temporary Tag while this image loads asynchronously...
                vh.thumbnail.setTag(thumbFile);
                // The tag holds the path while a load is pending. On a cache hit the drawable is
                // applied at once and the tag is cleared.
                BitmapDrawable cachedDraw = imageLoader.loadDrawable(thumbFile, loadTask);
                if (cachedDraw != null) {
                    vh.thumbnail.setImageDrawable(cachedDraw);
                    vh.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Sends taps to openDetail and, only when wallpaper or sharing is enabled, registers
         * itself to build the long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition returns -1 while the item is being removed or rebound,
                    // and that value is passed to openDetail as it is.
                    int itemId = getAdapterPosition();
                    clickListener.openDetail(itemId);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id. onContextItemSelected treats -1 as not
                // belonging to this menu.
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share; onContextItemSelected
                    // switches on these group ids.
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }

        }

    }

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Opens the detail activity for one photo, found by class name and given the position in the
     * "index_position" extra. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance on the back
     * stack. If the class is not found, the tap does nothing.
     */
    @Override
    public void openDetail(int position) {
        Class<?> c = null;
        try {
            c = Class.forName("com.mivorio.dev697128.app774147.Gallery141455_Content");
            Intent intent = new Intent(Gallery141455.this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int pos = position;
            intent.putExtra("index_position", pos);
            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {
            // Just ignore it.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery141455_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker, passing this activity and the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends long-press menu choices to the wallpaper or share action by group id. The position
     * travels in the item id.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // Setting the wallpaper requires writing the image to
                    // external storage first, so make sure we have that permission.
                    final int requestCode = 2;
                    // Both values are stored before asking for permission: the rationale dialog
                    // reads the request code, and onRequestPermissionsResult reads the item id.
                    pendingPermissionRequestCode = requestCode;
                    pendingItemId = itemId;
                    int permissionCheck =
                        ContextCompat.checkSelfPermission(
                            this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // When the system advises showing a rationale, a Yes/No dialog runs first.
                        // Only Yes goes on to the system permission request; No leaves the
                        // wallpaper unchanged.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // User pressed Yes.
                                            ActivityCompat.requestPermissions(Gallery141455.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                pendingPermissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // User pressed No.
                                            break;
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(message)
                                .setPositiveButton(android.R.string.yes, listener)
                                .setNegativeButton(android.R.string.no, listener)
                                .create()
                                .show();

                        } else {
                            ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCode);
                        }
                    } else {
                        // With the permission already granted, the wallpaper is set right away
                        // without a request round trip.
                        setAsWallpaper(pendingItemId);
                    }
                }
                return true;
            }

            // Group 2 is consumed here with no action.
            case 2: {
                return true;
            }

            case 3: {
                if (shareEnabled) {
                    Intent shareChooser = null;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The type is always image/jpeg, whatever the file's extension. The stream Uri
                    // points the receiving app at the asset path through the app's provider
                    // authority.
                    shareIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(itemId);
                    // An empty entry leaves shareChooser null, so nothing is started.
                    if (photoPath != "") {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev697128.app774147.provider.FileAssetProvider/" + photoPath));
                        shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                return true;
            }

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering the receiver here and unregistering it in onDestroy covers the whole life of
        // the activity.
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);

        if (contentAdId == -1) {
            contentAdId = AdSettings.getContentAdId(this);
        }

        setToolbarTitle(R.string.Gallery141455_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side. The column count is the
            // width divided by that, rounded up, and the size is then recomputed so the columns
            // fill the width. Example: for 1000x1900, min(333, 633) = 333; 1000 / 333 is 3 in
            // integer division, and since 3 is less than 3.003 it becomes 4 columns; 1000 / 4 =
            // 250-pixel thumbnails. For 1080x1920, the result is 3 columns of 360 pixels.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Both operands are ints, so the division truncates before the result is stored as a
            // float; the double comparison below then detects the lost remainder.
            float spanVal = display.getWidth() / thumbnailSize;
            spanCount = (int) spanVal;
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) { // GRID
                // Spacing is added only to the grid layout; the list layouts get none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The ad container is set up even when the recycler view is missing from the layout.
        AdHelper.setupAdLayout(this, adContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Set just before a permission request, so the rationale dialog's Yes button reuses the same
     * code that onRequestPermissionsResult checks.
     */
    int pendingPermissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is the storage request sent from the wallpaper menu item. A grant sets the
        // wallpaper for the stored pendingItemId, and a denial or cancelled request (empty arrays)
        // does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that holds the recycler and the contentAdLayout container, which
        // onCreate looks up by id.
        setContentView(R.layout.photo_index_main);
    }
}
