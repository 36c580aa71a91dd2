/*
 * Binds a list of stickers into grid cells and forwards taps on cells as positions. Each bind
 * loads one image through Glide from the URI that StickerHelper builds, and attaches a click
 * handler that reports the bound position. The handler calls the listener field without a null
 * check, so the listener has to be set before the first tap.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.ObjSticker;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerHelper;

/**
 * Shows the stickers of one pack in a grid. Each cell's image URI comes from the pack identifier
 * plus the sticker's name.
 */
public final class StickerAdapter2 extends RecyclerView.Adapter {
  private Context        context;
  private String         identifier;
  private List<ObjSticker> stickers;
  
  OnStickerClickListener listener;
  
  interface OnStickerClickListener {
    void onItemClick(int position);
  }
  
  public StickerAdapter2(Context context, List<ObjSticker> stickers, String identifier) {
    this.context = context;
    this.stickers = stickers;
    this.identifier = identifier;
  }
  
  public final int getItemCount() {
    return this.stickers.size();
  }
  
  /**
   * Ids are simply positions, so they only stay tied to a sticker while the list is not reordered
   * or changed.
   */
  public final long getItemId(int position) {
    return position;
  }
  
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    StickerViewHolder viewHolder = (StickerViewHolder) holder;
    // Every cell uses the adapter's single identifier, so all stickers in the list are read from
    // the same pack's assets.
    Glide.with(this.context).load(StickerHelper.getStickerUri(this.identifier, this.stickers.get(position).name)).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.image);
    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        StickerAdapter2.this.listener.onItemClick(position);
      }
    });
  }
  
  @NonNull
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // The cell is inflated with no parent, so the layout_ attributes on the root are not applied.
    // RecyclerView gives the cell default layout params when it attaches it.
    View view = LayoutInflater.from(this.context).inflate(R.layout.one_sticker, null);
    StickerAdapter2.StickerViewHolder holder = new StickerAdapter2.StickerViewHolder(view);
    return holder;
  }
  
  final class StickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public View    rootView;
    
    public StickerViewHolder(View view) {
      super(view);
      this.rootView = view;
      this.image = view.findViewById(R.id.card_img);
    }
  }
}
