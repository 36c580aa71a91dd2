/*
 * Goes from home's grid_2 into the sticker grid for pack 5, Cheery Party, and from there into one
 * sticker's preview. It checks the titles, the images by asset path, and the native ad events for
 * this pack. It also checks that each back button finishes its activity.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The pack grid and the sticker preview, reached from the home screen's grid_2. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackGridTest {

    @Test
    public void gridShowsThePackAndGoesBack() throws Exception {
        AllGifsActivity grid = Screens.openFromHome(R.id.grid_2, AllGifsActivity.class);
        assertEquals("Cheery Party", ((TextView) grid.findViewById(R.id.sticker_name)).getText().toString());
        RecyclerView stickers = grid.findViewById(R.id.main_stickers);
        // The adapter holds all 8 stickers of the pack. Only laid-out children are image-checked,
        // in file order 01, 02 and so on.
        assertEquals(8, stickers.getAdapter().getItemCount());
        for (int i = 0; i < stickers.getChildCount(); i++) {
            assertTrue(Screens.shows(stickers.getChildAt(i).findViewById(R.id.card_img), "cheery_party/0" + (i + 1) + ".webp"));
        }
        // For this pack, both the show event and the click event are logged under the label
        // Cheery_Party.
        assertTrue(Screens.events().contains("native_fb_ad1 {Cheery_Party=show}"));
        grid.findViewById(R.id.native_ad_title).performClick();
        assertTrue(Screens.events().contains("native_fb_ad1 {Cheery_Party=click}"));

        grid.findViewById(R.id.come_back).performClick();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void tappedStickerOpensItsPreview() throws Exception {
        AllGifsActivity grid = Screens.openFromHome(R.id.grid_2, AllGifsActivity.class);
        ((RecyclerView) grid.findViewById(R.id.main_stickers)).getChildAt(2).performClick();
        // The tapped item has index 2, which reaches PreLookPage as snumber, so stickers.get(2)
        // shows 03.webp.
        PreLookPage preview = Screens.open(grid, PreLookPage.class);
        assertEquals("Cheery Party", ((TextView) preview.findViewById(R.id.prelook_name)).getText().toString());
        assertTrue(Screens.shows((ImageView) preview.findViewById(R.id.prelook_img), "cheery_party/03.webp"));

        preview.findViewById(R.id.prelook_back).performClick();
        assertTrue(preview.isFinishing());
    }
}
