/*
 * Binds up to three sticker packs from a shared list into preview rows, and each row shows the
 * pack's tray image and its name. getItemCount and onBindViewHolder follow the same category rule:
 * "couple" reads packs from index 0 and any other category reads from index 3. Because of this,
 * the row count never exceeds the packs available from that start index. A tap on a row reports
 * its row position to the listener field, if one is set.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerObject;

public final class PreviewAdapter extends RecyclerView.Adapter {
  private Context               context;
  private String                category;
  private ArrayList<StickerObject> stickers;
  
  /**
   * Set by the owner after construction. While it is null, taps on rows do nothing.
   */
  OnPreviewClickListener listener;
  
  interface OnPreviewClickListener {
    void onItemClick(int position);
  }
  
  public PreviewAdapter(Context context, ArrayList<StickerObject> stickers, String category) {
    this.context = context;
    this.stickers = stickers;
    this.category = category;
  }
  
  // Shows up to three packs, as many as are loaded from the category's first pack on
  public final int getItemCount() {
    // For example, 5 packs in a non-couple category give min(3, 5 - 3) = 2 rows, while 2 packs
    // give -1, which is clamped to 0.
    return Math.max(0, Math.min(3, this.stickers.size() - ("couple".equals(category) ? 0 : 3)));
  }
  
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    PreviewViewHolder viewHolder = (PreviewViewHolder) holder;
    StickerObject     sticker     = null;
    // The "couple" category uses the first three packs, other categories the next three
    if ("couple".equals(category)) {
      sticker = this.stickers.get(position);
    } else {
      // Non-couple categories read packs 3–5 at positions 0–2.
      sticker = this.stickers.get(position + 3);
    }
    
    // The tray image URI is built from the pack identifier and the tray file name.
    // DiskCacheStrategy.ALL keeps both the source image and the resized image on disk.
    Glide.with(context).load(StickerHelper.getStickerUri(sticker.identifier, sticker.trayImageFile)).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);
    viewHolder.title.setText(sticker.name);
    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        if (listener != null) {
          // This is the row position, not the list index. For non-couple categories, the tapped
          // pack sits at position + 3.
          listener.onItemClick(position);
        }
        
      }
    });
  }
  
  @NonNull
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Passing the parent with attachToRoot false lets the row take layout params from the
    // RecyclerView without being attached to it; RecyclerView attaches the row itself.
    View view = LayoutInflater.from(this.context).inflate(R.layout.item_main, parent, false);
    PreviewAdapter.PreviewViewHolder holder = new PreviewAdapter.PreviewViewHolder(view);
    return holder;
  }
  
  final class PreviewViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public View    rootView;
    public TextView  title;
    
    public PreviewViewHolder(View view) {
      super(view);
      this.rootView = view;
      this.image = view.findViewById(R.id.img_item_main);
      this.title = view.findViewById(R.id.tv_item_main);
    }
  }
}
