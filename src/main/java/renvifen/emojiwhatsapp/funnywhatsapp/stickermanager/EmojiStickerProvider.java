/*
 * Serves sticker pack data to other apps through a content provider. It offers metadata for all
 * packs or for one pack, the sticker list of a pack, and the raw tray and sticker image files from
 * assets. Pack data is parsed from the guide.json asset on first use and cached in the stickers
 * field. onCreate fills the shared UriMatcher, and query, getType and openAssetFile all route on
 * its codes: 1 for all metadata, 2 for one pack's metadata, 3 for a pack's stickers, 4 for a
 * sticker image and 5 for a tray image. Inserts, updates and deletes are refused.
 */
package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class EmojiStickerProvider extends ContentProvider {
  public static final Uri CONTENT_URI = (new Uri.Builder()).scheme("content").authority("renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider").appendPath("metadata").build();
  
  /**
   * Static, so the paths that onCreate adds are shared by every instance of the provider.
   */
  private static final UriMatcher uriMatcher;
  /**
   * Stays null until guide.json has been parsed successfully.
   */
  private              List<StickerObject>   stickers;
  
  static {
    // Unregistered URIs fall to the default branch of each switch.
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  }
  
  @Nullable
  private static AssetFileDescriptor openStickerAsset(@NonNull AssetManager assetManager, @NonNull String name, @NonNull String identifier) {
    AssetFileDescriptor assetFileDescriptor = null;
    try {
      assetFileDescriptor = assetManager.openFd(identifier + "/" + name);
    } catch (IOException ignored) {
    }
    return assetFileDescriptor;
  }
  
  @NonNull
  private Cursor buildStickerCursor(@NonNull Uri uri) {
    // For a URI ending in stickers/<identifier>, the last path segment is the pack identifier.
    String     identifier   = uri.getLastPathSegment();
    MatrixCursor matrixCursor = new MatrixCursor(new String[] { "sticker_file_name", "sticker_emoji" });
    
    // Every pack with that identifier adds its stickers to the cursor. If no pack matches, the
    // cursor has its two columns but no rows.
    for (StickerObject sticker : this.getStickers()) {
      if (identifier.equals(sticker.identifier)) {
        Iterator<ObjSticker> iterator = sticker.stickers.iterator();
        while (iterator.hasNext()) {
          ObjSticker objSticker = iterator.next();
          // The emojis are joined with commas, so a sticker tagged with emojis a and b yields the
          // text "a,b".
          matrixCursor.addRow(new Object[] { objSticker.name, TextUtils.join(",", objSticker.emojis) });
        }
      }
    }
    // Lets observers registered on this URI be told when its data changes.
    matrixCursor.setNotificationUri((Objects.requireNonNull(getContext())).getContentResolver(), uri);
    return matrixCursor;
  }
  
  @NonNull
  private Cursor buildMetadataCursor(@NonNull Uri uri, @NonNull List<StickerObject> metadata) {
    // These 12 column names must stay in the same order as the 12 add calls below, because each
    // row is filled by position.
    MatrixCursor matrixCursor = new MatrixCursor(new String[] { "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers" });
    
    for (StickerObject sticker : metadata) {
      MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
      rowBuilder.add(sticker.identifier);
      rowBuilder.add(sticker.name);
      rowBuilder.add(sticker.publisher);
      rowBuilder.add(sticker.trayImageFile);
      rowBuilder.add(sticker.androidPlayStoreLink);
      rowBuilder.add(sticker.iosAppStoreLink);
      rowBuilder.add(sticker.publisherEmail);
      rowBuilder.add(sticker.publisherWebsite);
      rowBuilder.add(sticker.privacyPolicyWebsite);
      rowBuilder.add(sticker.licenseAgreementWebsite);
      rowBuilder.add(sticker.imageDataVersion);
      // The boolean is stored as 1 or 0 in an integer column.
      rowBuilder.add(sticker.avoidCache ? 1 : 0);
    }
    matrixCursor.setNotificationUri((Objects.requireNonNull(getContext())).getContentResolver(), uri);
    return matrixCursor;
  }
  
  private List<StickerObject> getStickers() {
    // guide.json is parsed on first use. A failed load leaves stickers null, and no packs are
    // served.
    if (this.stickers == null) {
      // getContext is null only before the provider is attached, and requireNonNull turns that
      // case into a NullPointerException.
      this.loadStickers(Objects.requireNonNull(getContext()));
    }
    return this.stickers != null ? this.stickers : Collections.<StickerObject>emptyList();
  }
  
  /**
   * Synchronized, so only one thread parses guide.json at a time through this method.
   */
  private synchronized void loadStickers(@NonNull Context context) {
    // An IOException or IllegalStateException is swallowed and leaves stickers null, so the next
    // getStickers call tries to load again. Other exceptions propagate to the caller.
    try {
      InputStream stream = context.getAssets().open("guide.json");
      Throwable primaryError = null;
      
      try {
        // The stream is closed in every case. If parsing throws, any failure to close is attached
        // as a suppressed exception instead of replacing the parse error.
        this.stickers = StickerPackParser.parseStickerPacks(stream);
      } catch (Throwable error) {
        primaryError = error;
        throw error;
      } finally {
        if (stream != null) {
          if (primaryError != null) {
            try {
              stream.close();
            } catch (Throwable closeError) {
              primaryError.addSuppressed(closeError);
            }
          } else {
            stream.close();
          }
        }
        
      }
    } catch (IOException | IllegalStateException ignored) {
    }
    
  }
  
  public int delete(@NonNull Uri uri, @Nullable String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not supported");
  }
  
  public String getType(@NonNull Uri uri) {
    String type;
    // The codes come from the paths registered in onCreate. Codes 1 and 3 are directory types, 2
    // is a single item, and 4 and 5 are image MIME types.
    switch (uriMatcher.match(uri)) {
      case 1:
        type = "vnd.android.cursor.dir/vnd.renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider.metadata";
        break;
      case 2:
        type = "vnd.android.cursor.item/vnd.renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider.metadata";
        break;
      case 3:
        type = "vnd.android.cursor.dir/vnd.renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider.stickers";
        break;
      case 4:
        type = "image/webp";
        break;
      case 5:
        type = "image/png";
        break;
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }
    
    return type;
  }
  
  public Uri insert(@NonNull Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("Not supported");
  }
  
  @Override
  public boolean onCreate() {
    // The * matches one path segment, so metadata/<identifier> and stickers/<identifier> accept
    // any single identifier.
    uriMatcher.addURI("renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider", "metadata", 1);
    uriMatcher.addURI("renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider", "metadata/*", 2);
    uriMatcher.addURI("renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider", "stickers/*", 3);
    
    // Only packs loaded at this point get asset paths. If guide.json fails to load here, no image
    // URI will ever match, even if a later load succeeds.
    for (StickerObject stickerObject : this.getStickers()) {
      // For example, a pack with identifier p and tray file t.png registers stickers_asset/p/t.png
      // under code 5.
      uriMatcher.addURI("renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider", "stickers_asset/" + stickerObject.identifier + "/" + stickerObject.trayImageFile, 5);
      Iterator<ObjSticker> iterator = stickerObject.stickers.iterator();
      while (iterator.hasNext()) {
        ObjSticker s = iterator.next();
        uriMatcher.addURI("renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider", "stickers_asset/" + stickerObject.identifier + "/" + s.name, 4);
      }
    }
    return true;
  }
  
  @Nullable
  public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
    // The mode argument is not used.
    switch (uriMatcher.match(uri)) {
      case 4:
      case 5:
        AssetManager assetManager = Objects.requireNonNull(getContext()).getAssets();
        List<String> pathSegments = uri.getPathSegments();
        String fileName = pathSegments.get(pathSegments.size() - 1);
        String identifier = pathSegments.get(pathSegments.size() - 2);
        Iterator<StickerObject> packIterator = this.getStickers().iterator();

        while (true) {
          StickerObject sticker;
          // Skips to the next pack with the requested identifier, and returns null when none is
          // left.
          do {
            if (!packIterator.hasNext()) {
              return null;
            }
            sticker = packIterator.next();
          } while(!identifier.equals(sticker.identifier));

          // A file is opened only if it is the tray image or one of the pack's stickers. Otherwise
          // the search moves on to the next pack with the same identifier.
          if (fileName.equals(sticker.trayImageFile)) {
            return openStickerAsset(assetManager, fileName, identifier);
          }

          Iterator<ObjSticker> stickerIterator = sticker.stickers.iterator();

          while(stickerIterator.hasNext()) {
            ObjSticker objSticker = stickerIterator.next();
            if (fileName.equals(objSticker.name)) {
              return openStickerAsset(assetManager, fileName, identifier);
            }
          }
        }
      default:
        return null;
    }
  }

  @Nullable
  public Cursor query(@NonNull Uri uri, @Nullable String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Cursor cursor;

    // projection, selection and sortOrder are not used, so every case returns all columns of its
    // cursor.
    switch(uriMatcher.match(uri)) {
      case 1:
        cursor = this.buildMetadataCursor(uri, this.getStickers());
        break;
      case 2:
        String identifier = uri.getLastPathSegment();
        Iterator<StickerObject> packIterator = this.getStickers().iterator();

        StickerObject pack;
        do {
          if (!packIterator.hasNext()) {
            // An unknown identifier gives an empty cursor with the metadata columns, not null.
            cursor = this.buildMetadataCursor(uri, new ArrayList());
            return cursor;
          }

          pack = packIterator.next();
        } while(!identifier.equals(pack.identifier));

        return this.buildMetadataCursor(uri, Collections.singletonList(pack));
      case 3:
        return this.buildStickerCursor(uri);
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    return cursor;
  }

  public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not supported");
  }
}
