/*
 * Holds one sticker's file name, emoji tags and version, and lets it travel in a Parcel. The
 * constructor that reads a Parcel must read the fields in the same order writeToParcel writes
 * them: name, emojis, then version.
 */
package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ObjSticker implements Parcelable {
  public static final Creator<ObjSticker> CREATOR = new Creator<ObjSticker>() {
    public ObjSticker createFromParcel(Parcel in) {
      return new ObjSticker(in);
    }
    
    public ObjSticker[] newArray(int size) {
      return new ObjSticker[size];
    }
  };
  public List<String> emojis;
  public String       name;
  /**
   * Not set by the public constructor, so it stays 0 unless assigned.
   */
  public long         version;
  
  public ObjSticker(String name, List<String> emojis) {
    this.name = name;
    this.emojis = emojis;
  }
  
  private ObjSticker(Parcel in) {
    this.name = in.readString();
    this.emojis = in.createStringArrayList();
    this.version = in.readLong();
  }
  
  public int describeContents() {
    return 0;
  }
  
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeStringList(this.emojis);
    dest.writeLong(this.version);
  }
}
