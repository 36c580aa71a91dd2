/*
 * Boots the app inside Robolectric and prints a report on the launcher screen instead of asserting
 * anything. It finds the launcher activity through the package manager and drives it through
 * setup. It then pumps the main looper until the couple list has an adapter and grid_2's images
 * are set. Finally it prints list titles, image counts and the native ad title, and draws the
 * decor view into a PNG.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here, not a test: Robolectric plays Android, which creates StickerApplication and
 * then opens the launcher activity of the manifest. Prints what the home screen shows once it has
 * filled and writes target/home-screen.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The launcher is resolved from the manifest rather than named here, so the run follows
        // whichever activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives create, start, postCreate, resume and visible, so the screen is fully shown
        // before polling begins.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launcher activity: " + launcher.getName());

        RecyclerView couple = home.findViewById(R.id.couple_recy);
        // Polls at most 100 times, 50 ms each (about 5 s), and runs pending main-thread work on
        // each pass, until the list has an adapter. The sleep gives background work real time to
        // post its result.
        for (int i = 0; i < 100 && couple.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advances the paused looper's clock by one second, so posts delayed by up to that long
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup grid2 = home.findViewById(R.id.grid_2);
        // A second poll, again at most 100 × 50 ms, waits until every child of grid_2 has a
        // drawable. If it runs out, the run still goes on and prints the partial count.
        for (int i = 0; i < 100 && imagesSet(grid2) < grid2.getChildCount(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Couple list: " + titles(couple));
        System.out.println("Cheery list: " + titles(home.findViewById(R.id.cheery_recy)));
        System.out.println("grid_1 images set: " + imagesSet(home.findViewById(R.id.grid_1)));
        System.out.println("grid_2 images set: " + imagesSet(grid2));
        TextView adTitle = home.findViewById(R.id.native_ad_title);
        // findViewById returns null when no ad view is in the tree, and that case prints "(none)".
        System.out.println("Native ad title: " + (adTitle == null ? "(none)" : adTitle.getText()));

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w360dp-h900dp qualifier
        // fixes. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Only laid-out children are read, so items scrolled off screen are missing from the list.
     * Titles are joined with ", ".
     */
    private static String titles(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_item_main);
            names.append(i == 0 ? "" : ", ").append(title.getText());
        }
        return names.toString();
    }

    /**
     * Counts children whose drawable is set. Every child must be an ImageView, or the cast throws.
     */
    private static int imagesSet(ViewGroup grid) {
        int set = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i)).getDrawable() != null) {
                set++;
            }
        }
        return set;
    }
}
