/*
 * Finds the main activity by asking the package manager for the launch intent, the way a launcher
 * would, so it runs whatever screen the manifest marks as main. It asserts nothing; it fails only
 * when a step throws, for example when there is no launch intent or no R.id.recycler view.
 */
package welvavio.promesas.biblicas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, under Robolectric: `mvn -B test -Dtest=LaunchApp`. Not a test:
 * it prints the screen's title and how many thumbnails show an image, and writes the screen to
 * target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        int shown = 0;
        // Each round idles the main looper, then recounts from zero the thumbnails that have a
        // drawable. It stops once every adapter item shows one, or else after 10 seconds, keeping
        // the last count.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(activity.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) shown++;
            }
            if (shown == recycler.getAdapter().getItemCount()) break;
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails showing an image: " + shown + " of " + recycler.getAdapter().getItemCount());

        View screen = activity.getWindow().getDecorView();
        // The decor view is drawn into an ARGB bitmap of its laid-out size; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws when the
        // target folder is missing.
        try (OutputStream out = new FileOutputStream("target/gallery.png")) {
            // The quality of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/gallery.png");
    }
}
