/*
 * Shows a dialog with message, WhatsApp and Facebook share buttons and a title image, and reports
 * which view was tapped only once the dialog has been dismissed. A tap dismisses the dialog and
 * records the view. onDismissed then passes that view's id to the OnShareListener and clears the
 * record, so a dismissal without a tap reports nothing. loadImage fills the title image with one
 * sticker from a pack.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerObject;

public final class ShareDialog extends AnimatedDialog implements View.OnClickListener {
  public interface OnShareListener {
    void onShareClick(int viewId);
  }
  
  private View clickedView = null;
  private LinearLayout dialogLayout;
  /**
   * Assigned in createContentView, so loadImage can only be used after the content view has been
   * built.
   */
  ImageView      titleImage;
  private ShareDialog.OnShareListener listener;
  
  public ShareDialog(Context context, @NonNull ShareDialog.OnShareListener listener) {
    super(context);
    this.cancelOnTouchOutside = true;
    this.listener = listener;
  }
  
  @NonNull
  @Override
  protected final View createContentView() {
    this.dialogLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.dialog_shared, null);
    ImageView shareMsg = this.dialogLayout.findViewById(R.id.share_msg);
    ImageView shareWa = this.dialogLayout.findViewById(R.id.share_wa);
    ImageView shareFb = this.dialogLayout.findViewById(R.id.share_fb);
    this.titleImage = this.dialogLayout.findViewById(R.id.iv_title);
    shareMsg.setOnClickListener(this);
    shareWa.setOnClickListener(this);
    shareFb.setOnClickListener(this);
    // The title image is wired as well, so tapping it also dismisses the dialog and reports
    // R.id.iv_title.
    this.titleImage.setOnClickListener(this);
    return this.dialogLayout;
  }
  
  public final void loadImage(ArrayList<StickerObject> stickerPacks, int position, int i) {
    // position picks the pack and i picks the sticker within it. The URI is built from the pack
    // identifier and that sticker's file name.
    Glide.with(this.context).load(StickerHelper.getStickerUri(stickerPacks.get(position).identifier, stickerPacks.get(position).stickers.get(i).name)).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.titleImage);
  }
  
  @Override
  protected final void onDismissed() {
    super.onDismissed();
    if (this.clickedView != null) {
      this.listener.onShareClick(this.clickedView.getId());
      this.clickedView = null;
    }
    
  }
  
  @Override
  public final void onClick(@NonNull View view) {
    this.dismiss();
    this.clickedView = view;
  }
}
