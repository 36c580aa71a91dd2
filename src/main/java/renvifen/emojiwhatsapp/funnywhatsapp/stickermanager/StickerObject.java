/*
 * Holds one sticker pack: its metadata, its stickers and their total byte size. It is Parcelable
 * so that whole pack lists can travel between activities as intent extras. The public constructor
 * takes the ten fields that guide.json and the provider both supply. Store links, stickers and
 * size are set afterwards by whoever reads them. writeToParcel and the private Parcel constructor
 * must keep exactly the same field order.
 */
package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One sticker pack as guide.json describes it. Packs travel between screens in intents, stickers
 * and total size included.
 */
public class StickerObject implements Parcelable {
  /**
   * Android uses CREATOR to rebuild packs from a parcel, for example when PreLookPage calls
   * getParcelableArrayListExtra.
   */
  public static final Creator<StickerObject> CREATOR = new Creator<StickerObject>() {
    public StickerObject createFromParcel(Parcel in) {
      return new StickerObject(in);
    }

    public StickerObject[] newArray(int size) {
      return new StickerObject[size];
    }
  };
  public String           identifier;
  public String           name;
  public String           publisher;
  public String           trayImageFile;
  public String           publisherEmail;
  public String           publisherWebsite;
  public String           privacyPolicyWebsite;
  public String           licenseAgreementWebsite;
  public String           imageDataVersion;
  /**
   * Mirrors the provider's whatsapp_will_not_cache_stickers column and travels through the parcel
   * as one byte.
   */
  public boolean          avoidCache;
  public String           androidPlayStoreLink;
  public String           iosAppStoreLink;
  /**
   * Stays null until setStickers or the parcel fills it. writeTypedList marks a null list, and
   * createTypedArrayList returns null for that mark.
   */
  public List<ObjSticker> stickers;
  /**
   * Sum of the byte lengths of the pack's sticker files.
   */
  public long             totalSize;

  public StickerObject(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                       String imageDataVersion, boolean avoidCache) {
    this.identifier = identifier;
    this.name = name;
    this.publisher = publisher;
    this.trayImageFile = trayImageFile;
    this.publisherEmail = publisherEmail;
    this.publisherWebsite = publisherWebsite;
    this.privacyPolicyWebsite = privacyPolicyWebsite;
    this.licenseAgreementWebsite = licenseAgreementWebsite;
    this.imageDataVersion = imageDataVersion;
    this.avoidCache = avoidCache;
  }

  /**
   * Reads the ten constructor fields in writeToParcel's order, with avoidCache as a byte where any
   * non-zero value means true. It then reads the two links, the sticker list and the size.
   */
  private StickerObject(Parcel in) {
    // The read order must match writeToParcel exactly.
    this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
         in.readString(), in.readString(), in.readString(), in.readByte() != 0);
    this.androidPlayStoreLink = in.readString();
    this.iosAppStoreLink = in.readString();
    this.stickers = in.createTypedArrayList(ObjSticker.CREATOR);
    this.totalSize = in.readLong();
  }

  public void setStickers(List<ObjSticker> stickers) {
    this.stickers = stickers;
  }

  /**
   * No file descriptors are written, so no content flags are reported.
   */
  public int describeContents() {
    return 0;
  }

  /**
   * Writes fields in the exact order the Parcel constructor reads them. A new field must go in the
   * same place in both methods, or every later field is read shifted.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.identifier);
    dest.writeString(this.name);
    dest.writeString(this.publisher);
    dest.writeString(this.trayImageFile);
    dest.writeString(this.publisherEmail);
    dest.writeString(this.publisherWebsite);
    dest.writeString(this.privacyPolicyWebsite);
    dest.writeString(this.licenseAgreementWebsite);
    dest.writeString(this.imageDataVersion);
    // The boolean travels as one byte: 1 for true, 0 for false.
    dest.writeByte((byte) (this.avoidCache ? 1 : 0));
    dest.writeString(this.androidPlayStoreLink);
    dest.writeString(this.iosAppStoreLink);
    // Each sticker is written by its own writeToParcel, so ObjSticker.CREATOR must read back
    // exactly what that method writes.
    dest.writeTypedList(this.stickers);
    dest.writeLong(this.totalSize);
  }
}
