/*
 * Test helpers that drive the app's screens under Robolectric and read what those screens show.
 * Every method runs on the shared main looper. idle advances it, and startHome and shows also poll
 * it while waiting for work done off that thread. open takes the next activity start recorded on
 * the calling activity, checks its class and builds that activity from the recorded intent.
 * openFromHome chains startHome, a click on a home view and open. events and asset read the
 * captured log and the test application's assets.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts screens the way the app reaches them, and reads what they show. */
final class Screens {
    /**
     * Runs the main looper's queued tasks and those falling due within one second of Robolectric's
     * clock, so posted and delayed callbacks are delivered before a test looks at the screen.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The launcher activity once its loader thread has filled it from the provider. */
    static HomePage startHome() throws InterruptedException {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        RecyclerView couple = home.findViewById(R.id.couple_recy);
        // Waits at most 200 × 20 ms = 4 s of real time for the adapter to appear, and idles the
        // main looper after each nap so that work the loader posts there can run. After 4 s it
        // goes on even if the adapter is still null.
        for (int i = 0; i < 200 && couple.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle lets work queued after the adapter was set, such as layout and delayed
        // posts, run before the caller reads the list.
        idle();
        return home;
    }

    /** The activity that from started last, checked to be of type, started from its intent. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes and returns the oldest recorded start, so the assertion
        // checks the first activity started since the last clear.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Clearing the rest means a later open on the same activity sees only starts made after
        // this one.
        shadowOf(from).clearNextStartedActivities();
        // Building from the recorded intent gives the new activity the same extras the caller put
        // in it.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** The activity of type that a tap on the filled home screen's view opens. */
    static <T extends Activity> T openFromHome(int viewId, Class<T> type) throws InterruptedException {
        HomePage home = startHome();
        home.findViewById(viewId).performClick();
        return open(home, type);
    }

    /** The analytics events logged so far, as "event {label=action}". */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Reads the log Robolectric captured under the MobclickAgent tag and keeps only messages
        // that begin with "onEvent ", with that prefix cut off. For example, "onEvent share
        // {label=wa}" gives "share {label=wa}".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            if (item.msg.startsWith("onEvent ")) {
                events.add(item.msg.substring("onEvent ".length()));
            }
        }
        return events;
    }

    /**
     * Decodes an asset of the test application, and the stream is closed even if decoding throws.
     */
    static Bitmap asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Whether the view shows the image of that asset, once Glide has loaded it. Glide fits the
     * image to the view, so their centre colours are compared: each placeholder has its own.
     */
    static boolean shows(ImageView view, String assetPath) throws Exception {
        // Polls up to 100 × 20 ms while idling the main looper until Glide sets a BitmapDrawable.
        // If it never does, the cast below fails, with a ClassCastException for another drawable
        // or a NullPointerException for none.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap image = asset(assetPath);
        // Compares the exact ARGB ints at each bitmap's own centre, so the two images may differ
        // in size. Only the centre pixel has to survive Glide's scaling.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }
}
