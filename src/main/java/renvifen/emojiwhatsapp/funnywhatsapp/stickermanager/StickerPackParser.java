/*
 * Turns a guide.json stream into a list of packs by walking it with Android's streaming
 * JsonReader. parseStickerPacks reads the top-level object, readPack reads each pack object, and
 * readSticker reads each sticker object. At every level, names that are not known are skipped
 * whole, so extra fields are tolerated. The top-level store links are copied onto every pack only
 * after the whole object has been read, so it does not matter whether they come before or after
 * "sticker_packs".
 */
package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

import android.support.annotation.NonNull;
import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads guide.json: the store links, then "sticker_packs", each pack with its "stickers". Unknown
 * names are skipped. A value of the wrong kind throws IllegalStateException.
 */
public final class StickerPackParser {
  @NonNull
  public static List<StickerObject> parseStickerPacks(@NonNull InputStream stream) throws IOException, IllegalStateException {
    List<StickerObject> packs = new ArrayList<>();
    String playStoreLink = null;
    String appStoreLink = null;
    // The reader is not closed in this method, so closing the stream stays with the caller. The
    // charset is fixed to UTF-8 rather than the platform default.
    JsonReader reader = new JsonReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    reader.beginObject();
    while (reader.hasNext()) {
      // Names may come in any order. A repeated link overwrites the earlier value, and a repeated
      // sticker_packs adds its packs to the same list.
      switch (reader.nextName()) {
        case "android_play_store_link":
          playStoreLink = reader.nextString();
          break;
        case "ios_app_store_link":
          appStoreLink = reader.nextString();
          break;
        case "sticker_packs":
          reader.beginArray();
          while (reader.hasNext()) {
            packs.add(readPack(reader));
          }
          reader.endArray();
          break;
        default:
          // skipValue drops one whole value, including a nested object or array, so an unknown key
          // leaves the reader at the next name.
          reader.skipValue();
      }
    }
    // endObject throws if the top-level object has not really ended; nothing after it is read.
    reader.endObject();
    // The store links are given once for the file and hold for every pack.
    for (StickerObject pack : packs) {
      // These assignments overwrite any links a pack already had. A file without the links leaves
      // both null on every pack.
      pack.androidPlayStoreLink = playStoreLink;
      pack.iosAppStoreLink = appStoreLink;
    }
    return packs;
  }

  @NonNull
  private static StickerObject readPack(@NonNull JsonReader reader) throws IOException {
    // Fields missing from the pack object stay null, and avoidCache stays false. readPack rejects
    // nothing, so a pack without an identifier is still returned.
    String identifier = null, name = null, publisher = null, trayImageFile = null, publisherEmail = null;
    String publisherWebsite = null, privacyPolicyWebsite = null, licenseAgreementWebsite = null;
    String imageDataVersion = null;
    boolean avoidCache = false;
    // Starts as an empty list, so a pack without a stickers key gets an empty list rather than
    // null.
    List<ObjSticker> stickers = new ArrayList<>();
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "identifier":
          identifier = reader.nextString();
          break;
        case "name":
          name = reader.nextString();
          break;
        case "publisher":
          publisher = reader.nextString();
          break;
        case "tray_image_file":
          trayImageFile = reader.nextString();
          break;
        case "publisher_email":
          publisherEmail = reader.nextString();
          break;
        case "publisher_website":
          publisherWebsite = reader.nextString();
          break;
        case "privacy_policy_website":
          privacyPolicyWebsite = reader.nextString();
          break;
        case "license_agreement_website":
          licenseAgreementWebsite = reader.nextString();
          break;
        case "image_data_version":
          imageDataVersion = reader.nextString();
          break;
        case "avoid_cache":
          // nextBoolean needs a JSON true or false. A quoted "true" throws IllegalStateException.
          avoidCache = reader.nextBoolean();
          break;
        case "stickers":
          reader.beginArray();
          while (reader.hasNext()) {
            stickers.add(readSticker(reader));
          }
          reader.endArray();
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    StickerObject pack = new StickerObject(identifier, name, publisher, trayImageFile, publisherEmail, publisherWebsite,
                                           privacyPolicyWebsite, licenseAgreementWebsite, imageDataVersion, avoidCache);
    // The constructor does not take stickers, so they are attached here. The store links are added
    // later by parseStickerPacks.
    pack.setStickers(stickers);
    return pack;
  }

  @NonNull
  private static ObjSticker readSticker(@NonNull JsonReader reader) throws IOException {
    // A sticker without image_file keeps a null file name. A sticker without emojis gets an empty
    // list.
    String imageFile = null;
    List<String> emojis = new ArrayList<>();
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.nextName()) {
        case "image_file":
          imageFile = reader.nextString();
          break;
        case "emojis":
          reader.beginArray();
          while (reader.hasNext()) {
            // Emojis are read as strings and keep their order from the file.
            emojis.add(reader.nextString());
          }
          reader.endArray();
          break;
        default:
          reader.skipValue();
      }
    }
    reader.endObject();
    return new ObjSticker(imageFile, emojis);
  }
}
