/*
 * Robolectric tests of the gallery screen and its photo screen, drawn with native graphics so that
 * decoded bitmaps can be compared pixel by pixel. Each test builds Gallery208405 afresh and drives
 * it with taps and long presses. Images arrive from the ImageCache's decoding thread, so idleUntil
 * pumps the main looper until they are set. WallpaperTest also uses the longPress and read helpers
 * and FOLDER.
 */
package welvavio.promesas.biblicas;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * The assets folder of the photos; joined with a name from either photo array, it gives the
     * asset path the app loads.
     */
    static final String FOLDER = "Gallery208405/gallery_1000587_870830_208405/";

    @Test
    public void galleryShowsEachPhotoInColumns() throws Exception {
        Gallery208405 gallery = Robolectric.buildActivity(Gallery208405.class).setup().get();
        final RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        final String[] photos = gallery.getResources().getStringArray(R.array.Gallery208405_photo_index_files);
        // Only the last thumbnail is waited for; the loop below then checks every one.
        idleUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return thumbnail(recycler, photos.length - 1).getDrawable() != null;
            }
        });

        assertEquals("Galería", gallery.getTitle().toString());
        // The gallery is the top screen: no up arrow
        assertEquals(0, gallery.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Robolectric's display is 320x470: min(106, 156) = 106 and 320 / 106 = 3 < 3.02, so 4 columns of 80
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Every photo is expected to have a laid-out child, so none lies off screen.
        assertEquals(photos.length, recycler.getChildCount());
        for (int i = 0; i < photos.length; i++) {
            // 80 pixels is the column width worked out above.
            assertEquals(80, thumbnail(recycler, i).getLayoutParams().width);
            assertShows(FOLDER + photos[i], thumbnail(recycler, i));
        }
    }

    @Test
    public void tapOpensPhotoDetailAndHomeGoesBack() throws Exception {
        Gallery208405 gallery = Robolectric.buildActivity(Gallery208405.class).setup().get();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(2).performClick();

        // Tapping the third thumbnail should start the photo screen with its position, 2, in the
        // extra.
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery208405_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("index_position", -1));

        // The started intent is handed to a new detail activity, as the system would deliver it.
        Gallery208405_Content content = Robolectric.buildActivity(Gallery208405_Content.class, detail).setup().get();
        final ImageView photo = (ImageView) content.findViewById(R.id.photo);
        idleUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return photo.getDrawable() != null;
            }
        });
        // The detail screen loads from the full photo array, not the index array that the
        // thumbnails use.
        assertShows(FOLDER + content.getResources().getStringArray(R.array.Gallery208405_photo_files)[2], photo);

        assertTrue((content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home should start the gallery and finish the detail screen, through
        // AndromoActivity.onOptionsItemSelected.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(Gallery208405.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressMenuOffersWallpaperAndShare() {
        Gallery208405 gallery = Robolectric.buildActivity(Gallery208405.class).setup().get();
        AlertDialog menu = longPress(gallery, 1);

        assertEquals("Foto", shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        // Both items have item id 1, so they are told apart by group id: 1 for wallpaper, 3 for
        // share.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(1, wallpaper.getItemId());
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void shareHandsOnThePhotosBytes() throws Exception {
        Gallery208405 gallery = Robolectric.buildActivity(Gallery208405.class).setup().get();
        // Item 1 is share; it should start a chooser wrapping an ACTION_SEND intent.
        shadowOf(longPress(gallery, 1)).clickOnItem(1);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);

        String asset = FOLDER + gallery.getResources().getStringArray(R.array.Gallery208405_photo_files)[1];
        // The URI is read back through the content resolver, so its provider must give the JPEG
        // type and the asset's exact bytes.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        assertArrayEquals(read(gallery.getAssets().open(asset)), read(gallery.getContentResolver().openInputStream(stream)));
    }

    /** Long-presses the thumbnail at the position and returns the context menu that shows. */
    static AlertDialog longPress(Gallery208405 gallery, int position) {
        assertTrue(((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).performLongClick());
        // Idling runs any work posted to the main looper, such as showing the menu, before the
        // latest dialog is taken.
        shadowOf(gallery.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static byte[] read(InputStream in) throws IOException {
        // The stream is closed once it has been read, also when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        // getChildAt counts laid-out children, so positions match adapter positions only while
        // nothing is scrolled off.
        return (ImageView) recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    /** Runs the main looper until the images decoded off it have arrived. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds rather than hang, and the assertions that follow then fail.
        // The 20 ms sleep gives the decoding thread time between rounds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private static void assertShows(String asset, ImageView view) throws IOException {
        Bitmap expected = BitmapFactory.decodeStream(view.getContext().getAssets().open(asset));
        // sameAs compares size, config and pixels, so the view must hold the whole asset decoded
        // as it is, not a scaled copy.
        assertTrue(asset, expected.sameAs(((BitmapDrawable) view.getDrawable()).getBitmap()));
        // A null tag shows that the load finished, through the callback or the cached path.
        assertNull(asset, view.getTag());
    }
}
