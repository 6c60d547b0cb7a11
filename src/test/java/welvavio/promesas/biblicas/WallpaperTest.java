/*
 * Robolectric tests of the gallery's set-as-wallpaper path, reached by long-pressing a thumbnail
 * and picking the menu's first item. They cover the storage permission flow under request code 2
 * and the copy of the photo into a folder under public Pictures, with numbered names. They also
 * cover the media scan, the MediaStore row, the "set as" chooser, and setting the wallpaper
 * directly when no app takes the chooser. Each test starts a new gallery, and asset gives the
 * bytes a copy should equal.
 */
package welvavio.promesas.biblicas;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The one permission the copy needs; requests are checked against this exact array.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;
    private Gallery208405 gallery;
    private File folder;

    @Before
    public void startGallery() {
        app = RuntimeEnvironment.getApplication();
        gallery = Robolectric.buildActivity(Gallery208405.class).setup().get();
        // The folder where the copies are expected; tests read files in it and check whether it
        // exists at all.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Promesas B\u00edblicas");
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        chooseWallpaper(2);

        // The first copy takes the plain name wallpaper.jpg.
        File copy = new File(folder, "wallpaper.jpg");
        assertArrayEquals(asset(2), Files.readAllBytes(copy.toPath()));
        // The scan broadcast is expected first among broadcasts, and the MediaStore insert should
        // hold the copy's absolute path in DATA.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        ContentValues inserted = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(copy.getAbsolutePath(), inserted.getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Establecer como", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser is handed a MediaStore row URI rather than the file itself.
        Uri row = attach.getData();
        assertTrue(row.toString(), row.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void secondCopyTakesANewName() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        chooseWallpaper(0);
        // wallpaper.jpg is already taken, so the second copy gets wallpaper1.jpg and the first
        // file keeps its bytes.
        chooseWallpaper(1);

        assertArrayEquals(asset(0), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertArrayEquals(asset(1), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutPermissionItIsAskedForAndAGrantGoesOn() throws Exception {
        chooseWallpaper(3);

        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Without the grant nothing is written yet; the copy waits for onRequestPermissionsResult
        // to report a grant for code 2.
        assertFalse(folder.exists());

        shadowOf(app).grantPermissions(STORAGE);
        // The app gets the grant before the result is delivered, so the permission holds when the
        // gallery goes on.
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(3), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
    }

    @Test
    public void refusedOrEmptyAnswerDoesNothing() {
        chooseWallpaper(0);
        // The ungranted request shows as a started ACTION_REQUEST_PERMISSIONS activity; taking it
        // here leaves only later starts for the final check.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        gallery.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty answer, as Android gives when the request is interrupted, must be ignored just
        // like a denial.
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);

        assertFalse(folder.exists());
        // No chooser or other screen was started after the permission request.
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void explanationPositiveButtonAsks() {
        // With the rationale flag set, the gallery shows an explanation first and requests nothing
        // until its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        chooseWallpaper(0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handling run before the request is checked.
        shadowOf(gallery.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // No app takes ACTION_ATTACH_DATA
        shadowOf(app).checkActivities(true);
        chooseWallpaper(1);

        // The shadow holds a system wallpaper bitmap, so the photo was set through
        // WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The test sends the change broadcast itself; once the looper runs, the gallery is
        // expected to answer it with a toast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(gallery.getMainLooper()).idle();
        assertEquals("Fondo de pantalla establecido", ShadowToast.getTextOfLatestToast());
    }

    private void chooseWallpaper(int position) {
        // Item 0 of the long-press menu is the wallpaper item.
        shadowOf(GalleryTest.longPress(gallery, position)).clickOnItem(0);
    }

    private byte[] asset(int index) throws Exception {
        // Copies are checked against photo_files, the array the detail screen also loads from.
        String photo = app.getResources().getStringArray(R.array.Gallery208405_photo_files)[index];
        return GalleryTest.read(app.getAssets().open(GalleryTest.FOLDER + photo));
    }
}
