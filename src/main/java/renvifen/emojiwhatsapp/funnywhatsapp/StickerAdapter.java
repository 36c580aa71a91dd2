/*
 * Shows every sticker of one pack in a RecyclerView and reports taps to the listener by position.
 * Each image is loaded through Glide, with disk caching, from a URI built from the pack identifier
 * and the sticker name.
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

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerObject;

public final class StickerAdapter extends RecyclerView.Adapter {

    private Context context;
    StickerObject sticker;
    ItemClickListener listener;

    public StickerAdapter(Context context, StickerObject sticker, ItemClickListener listener) {
        this.context = context;
        this.sticker = sticker;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // The pack and its sticker list must be non-null; an empty list shows no rows.
        return sticker.stickers.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        StickerViewHolder viewHolder = (StickerViewHolder) holder;
        Glide.with(context)
                .load(StickerHelper.getStickerUri(this.sticker.identifier, this.sticker.stickers.get(position).name))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.image);
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reports the position captured at bind time; the listener is called without a
                // null check, so it must be set.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates item_addtowhats, which must contain an ImageView with id add_img.
        View view = LayoutInflater.from(context).inflate(R.layout.item_addtowhats, parent, false);
        return new StickerViewHolder(view);
    }

    final class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View rootView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Kept on the holder so binding does not search the row again.
            image = itemView.findViewById(R.id.add_img);
        }
    }

    interface ItemClickListener {
        void onItemClick(int position);
    }
}
