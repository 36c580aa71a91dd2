/*
 * Checks the home screen against the ten packs the app serves. The tests cover which titles and
 * preview images fill the two lists and the two grids, which pack index each tap opens, and which
 * events the ads log. Screens.startHome launches the screen, and Screens.events returns logged
 * events as the event name plus a label=action map. Packs 0–2 appear in the couple list and packs
 * 3–5 in the cheery list, and the four category buttons open packs 6–9.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerObject;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

    /**
     * Reads the title of the i-th laid-out child of the list.
     */
    private static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_item_main)).getText().toString();
    }

    private static ImageView image(HomePage home, int gridId, int i) {
        return (ImageView) ((ViewGroup) home.findViewById(gridId)).getChildAt(i);
    }

    /** Taps the view and returns the pack index the started activity was given. */
    private static int packOpenedBy(HomePage home, int viewId, Class<?> type, String indexExtra) {
        // Each call consumes one started intent. AllGifsActivity receives the pack list under gifs
        // and AddToWhatsActivity under sticker_list, and both must get all 10 packs. A missing
        // index extra returns -1, which no assertion accepts.
        home.findViewById(viewId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(10, next.<StickerObject>getParcelableArrayListExtra(type == AllGifsActivity.class ? "gifs" : "sticker_list").size());
        return next.getIntExtra(indexExtra, -1);
    }

    @Test
    public void startedHomeScreenFillsFromTheProvider() throws Exception {
        // Each list shows three packs, and the second couple item shows couple_hugs' tray image.
        HomePage home = Screens.startHome();
        RecyclerView couple = home.findViewById(R.id.couple_recy);
        RecyclerView cheery = home.findViewById(R.id.cheery_recy);
        assertEquals(3, couple.getChildCount());
        assertEquals("Couple Love", title(couple, 0));
        assertEquals("Couple Kiss", title(couple, 2));
        assertEquals("Cheery Smile", title(cheery, 0));
        assertEquals("Cheery Party", title(cheery, 2));
        assertTrue(Screens.shows(couple.getChildAt(1).findViewById(R.id.img_item_main), "couple_hugs/tray.png"));
        // grid_1 shows files 01–04 of cheery_smile and grid_2 shows files 05–08 of cheery_party.
        // For example, i = 0 gives 01.webp in grid_1 and 05.webp in grid_2.
        for (int i = 0; i < 4; i++) {
            assertTrue(Screens.shows(image(home, R.id.grid_1, i), "cheery_smile/0" + (i + 1) + ".webp"));
            assertTrue(Screens.shows(image(home, R.id.grid_2, i), "cheery_party/0" + (i + 5) + ".webp"));
        }
        // The native ad has loaded with the title Test Ad and logged a show under the label Home.
        assertEquals("Test Ad", ((TextView) home.findViewById(R.id.native_ad_title)).getText().toString());
        assertTrue(Screens.events().contains("native_fb_ad1 {Home=show}"));
    }

    @Test
    public void previewItemsOpenTheirPackAndShowTheInterstitial() throws Exception {
        HomePage home = Screens.startHome();
        ((RecyclerView) home.findViewById(R.id.cheery_recy)).getChildAt(2).performClick();
        // Tapping the third cheery item opens pack 5, and tapping the second couple item opens
        // pack 1. Each tap's interstitial logs under its own label, gif_3_2 and gif_1_1.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AllGifsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("index", -1));
        // Idling runs the posted interstitial show before the event log is checked.
        Screens.idle();
        assertTrue(Screens.events().contains("inter_adx_ad1 {gif_3_2=show}"));

        ((RecyclerView) home.findViewById(R.id.couple_recy)).getChildAt(1).performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("index", -1));
        Screens.idle();
        assertTrue(Screens.events().contains("inter_adx_ad1 {gif_1_1=show}"));
    }

    @Test
    public void fewerPacksFillOnlyThePreviewsTheyHave() throws Exception {
        HomePage home = Screens.startHome();
        // Keeps only packs 0–3 and sends message 666 to the handler. After idling, the couple list
        // still has three items but the cheery list has only pack 3.
        home.stickers = new ArrayList<>(home.stickers.subList(0, 4));
        home.handler.sendEmptyMessage(666);
        Screens.idle();
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.couple_recy)).getChildCount());
        RecyclerView cheery = home.findViewById(R.id.cheery_recy);
        assertEquals(1, cheery.getChildCount());
        assertEquals("Cheery Smile", title(cheery, 0));
    }

    @Test
    public void gridsAndCategoriesOpenTheirPacks() throws Exception {
        HomePage home = Screens.startHome();
        // img_more, grid_1 and emoji_bg all open pack 3 in the grid activity, and grid_2 opens
        // pack 5. The category buttons open packs 6–9 on the pack page, passed under the position
        // extra.
        assertEquals(3, packOpenedBy(home, R.id.img_more, AllGifsActivity.class, "index"));
        assertEquals(3, packOpenedBy(home, R.id.grid_1, AllGifsActivity.class, "index"));
        assertEquals(3, packOpenedBy(home, R.id.emoji_bg, AllGifsActivity.class, "index"));
        assertEquals(5, packOpenedBy(home, R.id.grid_2, AllGifsActivity.class, "index"));
        assertEquals(6, packOpenedBy(home, R.id.lin_emojis, AddToWhatsActivity.class, "position"));
        assertEquals(7, packOpenedBy(home, R.id.lin_ambiguous, AddToWhatsActivity.class, "position"));
        assertEquals(8, packOpenedBy(home, R.id.lin_gif, AddToWhatsActivity.class, "position"));
        assertEquals(9, packOpenedBy(home, R.id.lin_cartoon, AddToWhatsActivity.class, "position"));
    }

    @Test
    public void noAdIsShownWithoutNetworkAndTheNativeAdLogsItsError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network before start makes AdHelper.canShowAds return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomePage home = Screens.startHome();
        // With no network, no interstitial is created, the native container stays empty, and the
        // native ad logs its network error instead.
        assertNull(home.interstitialAd);
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.main_native)).getChildCount());
        assertTrue(Screens.events().contains("native_fb_ad1 {Home=errorNetwork Error}"));
        // Navigation still works without ads, and after idling no interstitial event appears in
        // the log at all.
        assertEquals(3, packOpenedBy(home, R.id.img_more, AllGifsActivity.class, "index"));
        Screens.idle();
        assertFalse(Screens.events().toString().contains("inter_adx_ad1"));
    }
}
