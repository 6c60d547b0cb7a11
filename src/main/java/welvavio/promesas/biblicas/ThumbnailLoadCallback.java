package welvavio.promesas.biblicas;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands an image that the ImageCache loaded to its ImageView, unless the view has been recycled for
 * another image meanwhile.
 */
public class ThumbnailLoadCallback {

    private final ImageView imageView;
    private final String name;

    /**
     * @param name the asset path of the image; the view's tag names it until the image is set
     */
    public ThumbnailLoadCallback(ImageView imageView, String name) {
        this.imageView = imageView;
        this.name = name;
    }

    /**
     * Called on the main thread once the image is loaded.
     */
    public void imageLoaded(BitmapDrawable drawable) {
        if (name.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Done with this view
            imageView.setTag(null);
        }
    }
}
