/*
 * Reads sticker packs back through this app's own EmojiStickerProvider, using the same content
 * URIs and column names an outside reader would. readStickerObjects turns a metadata cursor into
 * packs without stickers. loadStickers then queries one pack's sticker rows and writes its total
 * size onto that pack. getStickerUri builds the per-file URIs that loadStickers and image loading
 * both open. All URIs share one authority, taken once from the provider's CONTENT_URI.
 */
package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads packs and their stickers back through EmojiStickerProvider, the way WhatsApp reads them.
 */
public final class StickerHelper {
  /**
   * Read from the provider's own URI, so every URI built here points at that provider.
   */
  private static final String AUTHORITY = EmojiStickerProvider.CONTENT_URI.getAuthority();

  // The provider's file route: stickers_asset/<identifier>/<fileName>.
  @NonNull
  public static Uri getStickerUri(String identifier, String fileName) {
    return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
  }

  // One pack per metadata row, without its stickers. The cursor is closed here.
  @NonNull
  public static ArrayList<StickerObject> readStickerObjects(@NonNull Cursor cursor) {
    ArrayList<StickerObject> packs = new ArrayList<>();
    try {
      // Columns are looked up by name on every row. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent, which ends the whole read, and the finally
      // block still closes the cursor.
      while (cursor.moveToNext()) {
        // whatsapp_will_not_cache_stickers is read as an int, and only the value 1 sets
        // avoidCache; 0 or any other number means false.
        StickerObject pack = new StickerObject(
            cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier")),
            cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name")),
            cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher")),
            cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon")),
            cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email")),
            cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website")),
            cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website")),
            cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website")),
            cursor.getString(cursor.getColumnIndexOrThrow("image_data_version")),
            cursor.getInt(cursor.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")) == 1);
        // The store links are not constructor arguments, so they are set on the pack after it is
        // built, each from its own column.
        pack.androidPlayStoreLink = cursor.getString(cursor.getColumnIndexOrThrow("android_play_store_link"));
        pack.iosAppStoreLink = cursor.getString(cursor.getColumnIndexOrThrow("ios_app_download_link"));
        packs.add(pack);
      }
    } finally {
      cursor.close();
    }
    return packs;
  }

  /**
   * The pack's stickers from stickers/<identifier>, emojis split on ",". The pack's totalSize is set
   * to the sum of the sticker files' lengths as the provider serves them.
   */
  @NonNull
  public static List<ObjSticker> loadStickers(@NonNull Context context, @NonNull StickerObject pack) {
    ContentResolver resolver = context.getContentResolver();
    Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("stickers").appendPath(pack.identifier).build();
    List<ObjSticker> stickers = new ArrayList<>();
    long totalSize = 0;
    // try-with-resources closes the sticker cursor even if a column lookup throws partway through.
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      while (cursor.moveToNext()) {
        String fileName = cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name"));
        String emojis = cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji"));
        // The emoji column holds one comma-joined string; for example, "a,b" becomes a two-element
        // list. Copying it into a new ArrayList makes the list resizable, since Arrays.asList has
        // a fixed size.
        stickers.add(new ObjSticker(fileName, new ArrayList<>(Arrays.asList(emojis.split(",")))));
        // Each sticker file is opened through the provider only to read its length, and the
        // descriptor is closed right away. A null descriptor adds 0.
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(getStickerUri(pack.identifier, fileName), "r")) {
          totalSize += file == null ? 0 : file.getLength();
        } catch (IOException ignored) {
          // A file the provider can't open adds nothing to the size.
        }
      }
    }
    // The size goes onto the pack passed in, not into the return value. A pack with no sticker
    // rows gets 0.
    pack.totalSize = totalSize;
    return stickers;
  }
}
