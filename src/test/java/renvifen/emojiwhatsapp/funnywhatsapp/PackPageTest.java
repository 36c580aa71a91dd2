/*
 * Tests the add-to-WhatsApp pack page for pack 6, Emoji Faces. WhatsApp and WhatsApp Business are
 * played by fake packages whose whitelist providers are Whitelist instances. install registers a
 * package and its provider with Robolectric's package manager and returns the provider, so a test
 * can change its answer between taps. AsyncTask work runs inline, so a check finishes inside the
 * click that starts it. The tests cover the page details, the app the add button targets, the
 * added state after resume, and how whitelist answers are read.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerAppChecker;

/** The pack page reached from the home screen's Emojis button (pack 6), with WhatsApp played as Android sees it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackPageTest {
    /**
     * Must match PackageNames.QUERY_PARAM_VALUE, since both the enable intent and the whitelist
     * query carry it.
     */
    static final String AUTHORITY = "renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider";

    /** A WhatsApp app's whitelist provider: one row of result, no row, or no result column. */
    public static class Whitelist extends ContentProvider {
        /**
         * null gives an empty cursor; any other value gives one row holding it.
         */
        Integer result;
        /**
         * Renaming the column lets a test return a cursor that has no result column.
         */
        String column = "result";
        /**
         * Holds the last URI queried, so tests can read its query parameters.
         */
        Uri asked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query builds a new cursor from the current fields, so a change made between
            // taps shows up at the next check.
            asked = uri;
            MatrixCursor cursor = new MatrixCursor(new String[] {column});
            if (result != null) {
                cursor.addRow(new Object[] {result});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /** Installs a WhatsApp package, enabled or not, whose whitelist provider answers result. */
    private Whitelist install(String packageName, boolean enabled, Integer result) {
        // The provider's authority is the package name plus the whitelist suffix, for example
        // com.whatsapp.provider.sticker_whitelist_check.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        ProviderInfo provider = new ProviderInfo();
        provider.authority = packageName + ".provider.sticker_whitelist_check";
        provider.packageName = packageName;
        provider.name = Whitelist.class.getName();
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(info);
        // Creating the provider from this ProviderInfo registers it under that authority, so
        // resolver queries reach it. result is set afterwards, on the same instance.
        Whitelist whitelist = Robolectric.buildContentProvider(Whitelist.class).create(provider).get();
        whitelist.result = result;
        return whitelist;
    }

    @Before
    public void runChecksInPlace() {
        // Runs AsyncTask background work on the calling thread, so a check started by a click has
        // made its query before the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String text(AddToWhatsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsThePackDetailsAndGoesBack() throws Exception {
        AddToWhatsActivity page = Screens.openFromHome(R.id.lin_emojis, AddToWhatsActivity.class);
        assertTrue(Screens.shows(page.findViewById(R.id.whats_img), "emoji_faces/tray.png"));
        assertEquals("Emoji Faces", text(page, R.id.title_tv));
        // The count is the pack's three stickers. The expected size is the sum of the three asset
        // files' lengths, formatted by formatShortFileSize.
        assertEquals("3", text(page, R.id.number_whats));
        long size = 0;
        for (int i = 1; i <= 3; i++) {
            size += page.getAssets().openFd("emoji_faces/0" + i + ".webp").getLength();
        }
        assertEquals(Formatter.formatShortFileSize(page, size), text(page, R.id.size_tv));
        RecyclerView stickers = page.findViewById(R.id.recy_addwhats);
        // The sticker grid is laid out in 4 columns.
        assertEquals(4, ((GridLayoutManager) stickers.getLayoutManager()).getSpanCount());
        assertTrue(Screens.shows(stickers.getChildAt(2).findViewById(R.id.add_img), "emoji_faces/03.webp"));
        assertTrue(((ViewGroup) page.findViewById(R.id.rl_fb_banner)).getChildAt(0) instanceof AdView);
        assertTrue(Screens.events().contains("banner_fb_ad1_new {Sticker_emoji=show}"));

        // The back control is reached by position, as the first child of the layout's root view,
        // rather than by id.
        View content = ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) content).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void addButtonOffersThePackToTheAppsThatLackIt() throws Exception {
        AddToWhatsActivity page = Screens.openFromHome(R.id.lin_emojis, AddToWhatsActivity.class);
        ShadowActivity shadow = shadowOf(page);
        View add = page.findViewById(R.id.addwhats_btn);

        // With neither app installed, the click starts nothing.
        add.performClick();
        assertNull(shadow.getNextStartedActivityForResult());

        // With both apps answering 0, the click opens a chooser with request code 200. The chooser
        // wraps the ENABLE_STICKER_PACK intent carrying the pack id, authority and name extras.
        Whitelist whatsApp = install("com.whatsapp", true, 0);
        Whitelist business = install("com.whatsapp.w4b", true, 0);
        add.performClick();
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(200, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent enable = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("emoji_faces", enable.getStringExtra("sticker_pack_id"));
        assertEquals(AUTHORITY, enable.getStringExtra("sticker_pack_authority"));
        assertEquals("Emoji Faces", enable.getStringExtra("sticker_pack_name"));
        assertEquals(AUTHORITY, whatsApp.asked.getQueryParameter("authority"));
        assertEquals("emoji_faces", whatsApp.asked.getQueryParameter("identifier"));

        // Once com.whatsapp reports the pack as added, the click targets com.whatsapp.w4b directly
        // instead of opening a chooser.
        whatsApp.result = 1;
        add.performClick();
        ShadowActivity.IntentForResult direct = shadow.getNextStartedActivityForResult();
        assertEquals(200, direct.requestCode);
        assertEquals("com.whatsapp.w4b", direct.intent.getPackage());
        assertEquals("emoji_faces", direct.intent.getStringExtra("sticker_pack_id"));

        // When both apps report 1, nothing is started.
        business.result = 1;
        add.performClick();
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void resumeShowsTheAddedStateAndAddedOpensWhatsApp() throws Exception {
        // WhatsApp reports the pack as added and the business app is installed but disabled. The
        // launcher ResolveInfo lets a tap on the added label open com.whatsapp.Main.
        Whitelist whatsApp = install("com.whatsapp", true, 1);
        install("com.whatsapp.w4b", false, 0);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.whatsapp";
        launcher.activityInfo.name = "com.whatsapp.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), launcher);

        AddToWhatsActivity page = Screens.openFromHome(R.id.lin_emojis, AddToWhatsActivity.class);
        View added = page.findViewById(R.id.added_tv);
        assertEquals(View.VISIBLE, added.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.addwhats_btn).getVisibility());
        added.performClick();
        assertEquals("com.whatsapp.Main", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Changing the answer and cycling pause and resume runs the check again. After idling, the
        // page shows the add button once more.
        whatsApp.result = 0;
        page.onPause();
        page.onResume();
        Screens.idle();
        assertEquals(View.INVISIBLE, added.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.addwhats_btn).getVisibility());
    }

    @Test
    public void whitelistAnswersThatMeanNotAdded() {
        // A null result gives a cursor with no row, which reads as not whitelisted, and 1 reads as
        // whitelisted. A cursor whose only column is named other reads as not whitelisted, even
        // though its row holds 1.
        Whitelist whatsApp = install("com.whatsapp", true, null);
        assertFalse(StickerAppChecker.isStickerPackWhitelisted(app, "lips"));
        whatsApp.result = 1;
        assertTrue(StickerAppChecker.isStickerPackWhitelisted(app, "lips"));
        whatsApp.column = "other";
        assertFalse(StickerAppChecker.isStickerPackWhitelisted(app, "lips"));
    }
}
