package welvavio.promesas.biblicas;

/**
 * Told when the user taps a photo in a gallery.
 */
public interface PhotoClickListener {

    /**
     * @param position the photo's position in the gallery (0-based)
     */
    void openPhotoDetail(int position);
}
