/*
 * Shows one full-size gallery photo, picked by the "index_position" extra, with an up arrow back
 * to the gallery. onCreate lets the base class set the layout and toolbar first. It then builds
 * the photo's asset path from the photo-file array and asks the shared ImageCache for it. A cached
 * image is set at once; otherwise the view is tagged with the path and ThumbnailLoadCallback sets
 * the image later on the main thread.
 */
package welvavio.promesas.biblicas;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery in full, the one at the "index_position" extra.
 */
public class Gallery208405_Content extends AndromoActivity {

    @Override
    public String[] getParentClassNamesArray() {
        // Its one name differs from this class, so getParentClassName returns it and the up arrow
        // shows.
        return new String[] { Gallery208405.class.getName() };
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return new AndromoActivity.NavigationHelper().isParentReachable(this, "material");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same assets folder that Gallery208405.getPhotoPath uses
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery208405_photo_files);
        // A missing extra falls back to 0, the first photo; an index past the array's end throws
        // ArrayIndexOutOfBoundsException.
        String photo = "Gallery208405/gallery_1000587_870830_208405/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
        ImageView photoView = findViewById(R.id.photo);
        // The tag names the photo until the ImageCache delivers it
        photoView.setTag(photo);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(photo, new ThumbnailLoadCallback(photoView, photo));
        if (drawable != null) {
            photoView.setImageDrawable(drawable);
            // A cached image queues no decode, so no callback will clear the tag; it is cleared
            // here instead.
            photoView.setTag(null);
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery208405_activity_title);
    }
}
