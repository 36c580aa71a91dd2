package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

/** The sticker provider as WhatsApp reads it, through the app's ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class EmojiStickerProviderTest {
    /**
     * This has to equal the authority the provider is registered under, or the resolver finds no
     * provider. Every uri() is built on it.
     */
    static final String AUTHORITY = "renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void servesPacksStickersAndFilesOfGuideJson() throws Exception {
        try (Cursor packs = resolver.query(uri("metadata"), null, null, null, null)) {
            // There are ten packs, and position 5, the sixth row, is cheery_party.
            assertEquals(10, packs.getCount());
            packs.moveToPosition(5);
            assertEquals("cheery_party", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cheery Party", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("Funny Stickers", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_publisher")));
            assertEquals("tray.png", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals("https://play.google.com/store/apps/details?id=renvifen.emojiwhatsapp.funnywhatsapp",
                    packs.getString(packs.getColumnIndexOrThrow("android_play_store_link")));
            // The data version is read back as the string "1", and the no-cache flag as the int 0.
            assertEquals("1", packs.getString(packs.getColumnIndexOrThrow("image_data_version")));
            assertEquals(0, packs.getInt(packs.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")));
        }
        try (Cursor stickers = resolver.query(uri("stickers/lips"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            // Column 0 holds the sticker's file name and column 1 its emojis, joined by commas.
            assertEquals("01.webp", stickers.getString(0));
            assertEquals("💋,😀", stickers.getString(1));
        }
        assertArrayEquals(read(context.getAssets().open("lips/01.webp")),
                read(resolver.openInputStream(uri("stickers_asset/lips/01.webp"))));
        assertArrayEquals(read(context.getAssets().open("lips/tray.png")),
                read(resolver.openInputStream(uri("stickers_asset/lips/tray.png"))));
    }

    @Test
    public void unknownPacksFilesAndRoutesAndWritesAreRefused() throws Exception {
        // A known pack id returns just that pack's row.
        try (Cursor pack = resolver.query(uri("metadata/cartoon"), null, null, null, null)) {
            assertEquals(1, pack.getCount());
        }
        try (Cursor none = resolver.query(uri("metadata/nothing"), null, null, null, null)) {
            assertEquals(0, none.getCount());
            // An unknown id still gives a cursor with all 12 metadata columns, just with no rows.
            assertEquals(12, none.getColumnCount());
        }
        // A missing file and a path with an extra segment both open to null instead of throwing.
        assertNull(resolver.openInputStream(uri("stickers_asset/lips/99.webp")));
        assertNull(resolver.openInputStream(uri("stickers_asset/stitch/tray.png/x")));
        // A route that matches none of the provider's patterns is refused with
        // IllegalArgumentException, for queries and for getType alike.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(uri("other"), null, null, null, null));

        // Asset types follow the file extension, and a single pack gets an item type built from
        // the authority.
        assertEquals("image/webp", resolver.getType(uri("stickers_asset/lips/01.webp")));
        assertEquals("image/png", resolver.getType(uri("stickers_asset/lips/tray.png")));
        assertEquals("vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata", resolver.getType(uri("metadata/lips")));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(uri("other")));

        // The provider is read-only, so insert, update and delete all throw.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(uri("metadata"), new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(uri("metadata"), new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(uri("metadata"), null, null));
    }
}
