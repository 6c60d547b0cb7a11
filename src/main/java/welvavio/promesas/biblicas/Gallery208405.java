package welvavio.promesas.biblicas;

import android.Manifest;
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import java.io.OutputStream;

public class Gallery208405 extends AndromoActivity implements PhotoClickListener {

    protected RecyclerView                   recyclerView;
    protected RecyclerView.LayoutManager     layoutManager;
    ThumbnailAdapter adapter;

    // 화면 테마
    int themeId = -1;
    
    // Whether the "set as wallpaper" option is offered
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
    // Whether the "share" option is offered
    private static boolean shareEnabled = true;
    
    private int selectedIndex = -1;

    // This is set to true when we set the wallpaper directly, so that the receiver
    // can confirm the change to the user.
    private boolean wallpaperPending = false;

    // BroadcastReceiver that listens to the WALLPAPER_CHANGED broadcast intent
    final private BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Thumbnail image size
    private int thumbnailSize = 0;
    private int spanCount = 0;

    // Basic app utilities
    private static AndromoActivity.NavigationHelper appHelper = new AndromoActivity.NavigationHelper();
    
    // Layout mode
    // 0 : Linear list, Single column
    // 1 : Grid, Multiple columns
    private int layoutMode = 1;

    // Request code values
    int permissionRequestCode;

    /**
     * Holds the photo index across the asynchronous permission request.
     */
    private int pendingPosition;

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery208405.appHelper.isParentReachable(this, "material");
    }
    
    /**
     * Handles one-time initialization at app startup (or activity restart).
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Set up the receiver for detecting when the wallpaper has changed 
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy. Both calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        this.registerReceiver(wallpaperReceiver, filter);

        // Select the current visual theme
        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }
        // Set the toolbar title
		setToolbarTitle(R.string.Gallery208405_activity_title);
        // Initialize the recycler view and set the adapter for showing thumbnails
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail edge starts as a third of the shorter display side. The span count is
            // then rounded up so that whole columns fill the width, and the edge is recomputed
            // from that count. For a 1920x1080 display: min(640, 360) = 360, 1920 / 360 = 5, and 5
            // < 5.33 so the span becomes 6, giving a 1920 / 6 = 320 pixel edge.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount++;
            }
            // Recomputed from the rounded-up span count, so the edge is never larger than the
            // first estimate and spanCount thumbnails span the full width. For 1080x1920: 360, 3
            // columns, 360.
            thumbnailSize = display.getWidth() / spanCount;

            // The adapter's item changes never alter the RecyclerView's own size, which lets
            // layout skip re-measuring it.
            recyclerView.setHasFixedSize(true);
            
            switch (this.layoutMode) {
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            case 0:
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            
            recyclerView.setLayoutManager(layoutManager);
            // Initialize the adapter using the correct thumbnail size and set the adapter on the RecyclerView
            adapter = new ThumbnailAdapter(this, this.thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode. The linear list uses the same thumbnail size
                // without spacing.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            // Set the previously initialized adapter on the RecyclerView
            recyclerView.setAdapter(adapter);
        }

        final LinearLayout adContainer = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        
        final LinearLayout adContainer = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContainer);
    }
    
    /**
     * Cleans up on activity destruction
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates the options menu when user presses the menu button
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Called when the user selects one of the menu options; handled by the parent class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles selection of a context menu item
     * Overrides an existing callback in the Activity class
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position that onCreateContextMenu passed to menu.add.
        // Group 1 is wallpaper and group 3 is share. A position of -1 means the holder was not
        // bound, and such items fall through to the superclass.
        int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    this.permissionRequestCode = 2;
                    // The permission answer arrives later in onRequestPermissionsResult, which
                    // reads pendingPosition. The request code 2 used below must match the case 2
                    // handled there.
                    this.pendingPosition = index;
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is missing and must be requested.
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button requests the permission. Any other
                                    // button leaves the wallpaper unset until the user chooses the
                                    // menu item again.
                                    switch (which){
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(
                                                    Gallery208405.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode
                                            );
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getString(R.string.file_save_permission_request))
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2
                            );
                        }
                    } else {
                        // Permission has already been granted
                        this.setAsWallpaper(index);
                    }
                }
                break;
            // Group 2 is consumed without action. onCreateContextMenu never adds items to it.
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        // Create an image share intent
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = this.getPhotoPath(index);
                        if (photoPath != "") {
                            // The stream path is the same assets-relative path that getPhotoPath
                            // builds, placed under the app's provider authority.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://welvavio.promesas.biblicas.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(intent, this.getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        // Launch the share chooser
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * BroadcastReceiver class for communication with the wallpaper manager
     * Receives a message when the wallpaper is successfully changed
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // We only perform the following action if this call follows
            // a previous call to the wallpaper manager from this same app
            if (wallpaperPending) {
                // Display a toast notification to the user
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Reset the setWallpaper flag
                wallpaperPending = false;
            }
        }
    }

    /**
     * Called when the user taps on a photo. We simply open the corresponding photo detail activity.
     * 
     * @param position the position of this item in the adapter (0-based)
     */
    @Override
    public final void openPhotoDetail(int position) {
        // Create the class name of the corresponding detail activity and invoke it
        try {
            // Looked up by name. If the class is absent, a tap does nothing.
            Class<?> detailActivityClass = Class.forName("welvavio.promesas.biblicas.Gallery208405_Content");
            Intent i = new Intent(this, detailActivityClass);
            // If the detail activity is already in the task, the activities above it are cleared
            // instead of stacking another copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            Navigator.launch(this, i);
        } catch (ClassNotFoundException e) {
            // The detail activity does not exist; nothing to open.
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery208405_activity_title);
    }

    /*
	 * Private helper methods
	 */
    private String getPhotoPath(int index) {
        String pathname = "";
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery208405_photo_files);
        // The index comes from the adapter, which lists Gallery208405_photo_index_files. This
        // array must therefore be in the same order and at least as long. A larger index throws
        // ArrayIndexOutOfBoundsException.
        String photoFile = photoFiles[index];
        if (photoFile != "") {
            pathname = "Gallery208405/gallery_1000587_870830_208405/" + photoFile;
        }

        return pathname;
    }

    /*
     * Inner classes
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        // A LayoutInflater we use for generating view objects from our XML layout
        private final LayoutInflater inflater;

        // An ImageCache used for loading images
        private ImageCache imageCache = null;

        int photoFilesArrayId = R.array.Gallery208405_photo_index_files;

        // Files name
        String[] photoFiles;
        
        // Asset stream
        Resources resources;
        
        // Thumbnail image size
        private int thumbnailSize;

        // 사진 클릭
        private PhotoClickListener clickListener;

        /**
         * Constructor.
         * 
         * @param context the enclosing activity
         */
        public ThumbnailAdapter(final Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            
            // Initialize the resource asset stream
            this.resources = context.getResources();
            
            // Load array of files for thumbnails
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
        
            this.thumbnailSize = size;
            this.clickListener = listener;
        }

        /**
         * Reports the number of items in the list.
         * 
         * @return the size of the Bitmap pathnames array;
         */
        @Override
        public final int getItemCount() { return this.photoFiles.length; }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

            // Nothing to do without a view holder or a thumbnail ImageView
            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) return;

            // Compute the name of the thumbnail image
            String thumbnail = "Gallery208405/gallery_1000587_870830_208405/" + this.photoFiles[position];
            // Attempt to load the bitmap from the ImageCache
            ThumbnailLoadCallback callback = new ThumbnailLoadCallback(thumbnailHolder.thumbnail, thumbnail);
            // The tag names the image this recycled view currently expects. It is overwritten each
            // time the holder is bound to another position.
            thumbnailHolder.thumbnail.setTag(thumbnail);
            // A non-null result means the bitmap was already cached. Otherwise the view keeps its
            // tag until the callback delivers the image.
            BitmapDrawable drawable = this.imageCache.loadDrawable(thumbnail, callback);
            // In case we loaded a bitmap from the ImageCache, update the
            // ImageView immediately
            if (drawable != null) {
                // Update the image
                thumbnailHolder.thumbnail.setImageDrawable(drawable);
                // Clear the ImageView's tag to indicate that we are
                // done with it.
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(root, this.thumbnailSize, this.clickListener);
        }

        /**
         * RecyclerView view holder class. Recycles View instances inside the RecyclerListView. Enables faster swapping between different thumbnails.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            // 섬네일 이미지뷰
            ImageView thumbnail = null;

            // 사진 클릭 리스너
            private PhotoClickListener clickListener;

            /**
             * Constructor. The itemView is the root view for each grid item.
             */
            public ThumbnailHolder(final View itemView, final int size, PhotoClickListener listener) {
                super(itemView);
                this.clickListener = listener;

                // attach onClick listener to itemView
                itemView.setOnClickListener(this);
                // The menu listener is attached only when at least one option exists. These static
                // flags are read from this static holder class.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Find the thumbnail ImageView and give it a square size
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            /**
             * Forwards item click events to the photo click listener.
             * 
             * @param view     the clicked item view
             */
            @Override
            public final void onClick(final View view) {
                if (this.clickListener != null) {
                    // Positions are 0-based and are passed on as the detail activity's
                    // "index_position" extra.
                    final int position = this.getAdapterPosition();
                    this.clickListener.openPhotoDetail(position);
                }
            }

            /**
             * Handles the onCreateContextMenu callback.
             * 
             * @param menu        the context menu being built
             * @param v           the view for which the context menu is being built
             * @param menuInfo    extra information about the item for which the context menu should be shown
             */
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // Create the context menu options
                final int position = this.getAdapterPosition();
                // The position becomes the item id. It is -1 if the holder is not bound, and
                // onContextItemSelected then passes the selection on unhandled.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /*
     *
     * Wallpaper Handling methods
     *
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // On API levels below 9, when no chooser is required, the wallpaper is set directly.
            if (android.os.Build.VERSION.SDK_INT < 9 && !WallpaperHelper.requiresChooser()) {
                // Set the wallpaper directly from the asset stream
                String pathname = this.getPhotoPath(index);
                if (pathname != "") {

                    try {
                        // Set before setStream because the WALLPAPER_CHANGED broadcast can arrive
                        // afterwards. The receiver shows the success toast only while this flag is
                        // true.
                        wallpaperPending = true;
                        try (InputStream stream = this.getResources().getAssets().open(pathname)) {
                            android.app.WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Reset on failure so that a later wallpaper change from elsewhere does
                        // not show a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                // Otherwise the image is copied to external storage and offered to a "set as" chooser
                if (wallpaperEnabled) {
                    String pathname = this.getPhotoPath(index);
                    if (pathname != "") {
                        // Prepare the image URI
                        Uri uri = this.prepareImageUri(index, wallpaperEnabled);
                        File file = new File(uri.getPath());
                        String filePath = file.getAbsolutePath();

                        // Look up the image in the MediaStore
                        ContentResolver contentResolver = this.getContentResolver();
                        String[] columns = {MediaStore.Images.Media._ID};
                        String where = MediaStore.Images.Media.DATA + "=? ";
                        String[] whereVals = {filePath};
                        Uri thisUri = null;
                        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, whereVals, null);
                        // A row exists only once the media scanner has processed the copied file.
                        // Until then the row is inserted directly with just the DATA path. If the
                        // file is also missing, thisUri stays null and no chooser is shown.
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            // Create the Uri that points to the proper row in the MediaStore
                            thisUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(imageID));
                        } else if (file.exists()) {
                            // If the image isn't in the MediaStore yet, add it directly
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            thisUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (thisUri != null) {
                            // Pass in the image URI to the wallpaper chooser
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(thisUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the receiving app open the MediaStore URI
                            // without holding storage permission itself.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            // Needed because the chooser intent is started with this flag set on
                            // it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Reached when no installed app handles ACTION_ATTACH_DATA.
                                // Without a helper fallback, the asset is written to the wallpaper
                                // directly, as on old API levels.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (pathname != "") {

                                            try {
                                                wallpaperPending = true;
                                                try (InputStream stream = this.getResources().getAssets().open(pathname)) {
                                                    android.app.WallpaperManager.getInstance(this).setStream(stream);
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        // Null pointer exceptions are ignored here.
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult (
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted. Only a grant of the
                // first and only requested permission proceeds.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored when the context menu item was chosen.
                    this.setAsWallpaper(this.pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private Uri prepareImageUri(int index, boolean currentWallpaper) {
        // Stays null if the photo has no path
        Uri result = null;

        String pathname = this.getPhotoPath(index);
        if (pathname != "") {
            Uri uri = Uri.parse(pathname);
            if (uri != null) {
                // Get the file URI and determine the file title and extension from that
                String imagePath = uri.getLastPathSegment();
                // The asset name must contain a dot. Otherwise lastIndexOf returns -1 and
                // substring(-1) throws StringIndexOutOfBoundsException.
                String imageExt = imagePath.substring(imagePath.lastIndexOf("."));
                String imageTitle;
                // The only caller passes wallpaperEnabled, which is true there, so the copy is
                // named "wallpaper" plus the asset's extension. For example, "rose.jpg" becomes
                // "wallpaper.jpg".
                if (currentWallpaper) {
                    if (imagePath != null && !"".equals(imagePath)) {
                        imageTitle = "wallpaper";
                        imageExt = imagePath.substring(imagePath.lastIndexOf("."));

                    } else {
                        imageTitle = "wallpaper";
                        imageExt = ".jpg";
                    }
                } else {
                    if (imagePath != null && !"".equals(imagePath)) {
                        imageTitle = imagePath;
                    } else {
                        imageTitle = "image";
                        imageExt = ".jpg";
                    }
                }

                // Create the destination folder if necessary, and store the image file there
                File folder = null;
                // FROYO is API 8, where getExternalStoragePublicDirectory first exists. Older
                // versions build the same Pictures path by hand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Promesas B\u00edblicas");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Promesas B\u00edblicas");
                }
                if (!folder.exists()) {
                    // The mkdirs result is not checked. A failure shows up later when the copy
                    // cannot open the file.
                    folder.mkdirs();
                }

                // Build a file URI that does not collide with an existing file
                String baseUri = folder.getAbsolutePath();
                String fileUri = null;
                if (baseUri != null) {
                    fileUri = buildUniqueFileUri(baseUri, imageTitle, imageExt);
                }

                // If any of the above failed, return the empty file value
                if (fileUri != null) {
                    result = Uri.parse(fileUri);
                    File file = null;
                    if (result != null) file =  new File(result.getPath());
                    if (file != null) {
                        try {
                            // Copy the asset to the file
                            copyAssetToFile(getResources().getAssets().openFd(pathname), file);
                            // Scan the file to ensure that it is part of the Android MediaStore
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                        } catch (IOException e) {
                            // On a copy failure the file URI is still returned, and no scan is
                            // requested.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Exceptions are printed and rethrown, so the
     * caller skips the media scan.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                int byteCount = inputStream.read(buffer);
                if (byteCount == -1) break;
                outputStream.write(buffer, 0, byteCount);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String buildUniqueFileUri(String path, String title, String ext) {
        // The file title is appended with 1, 2, etc. until there is no existing file
        String newTitle = title + ext;
        File file = new File(path, newTitle);
        for (int i = 1; file.exists(); i++) {
            newTitle = title + i + ext;
            file = new File(path, newTitle);
        }

        return "file://" + path + File.separator + newTitle;
    }

}
