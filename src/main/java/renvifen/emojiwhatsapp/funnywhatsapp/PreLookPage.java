/*
 * Shows one sticker at full size under its pack's name. The intent carries the whole pack list as
 * a parcelable extra, plus the index of the pack and the number of the sticker inside it. The
 * image is loaded through the content URI that StickerHelper builds for this app's sticker
 * provider. The back button only finishes the activity.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerObject;

/**
 * Shows one sticker large with its pack's name: pack "index" of "gifs", sticker "snumber".
 */
public class PreLookPage extends BasePermissionAty {

    private ImageView backButton;
    private TextView nameView;
    private ImageView stickerImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_look);

        backButton = findViewById(R.id.prelook_back);
        nameView = findViewById(R.id.prelook_name);
        stickerImage = findViewById(R.id.prelook_img);

        // The pack comes from the list by the index extra, which defaults to 0, and snumber then
        // picks the sticker inside that pack. For example, index 5 and snumber 2 show the third
        // sticker of the sixth pack.
        ArrayList<StickerObject> stickerObjects = getIntent().getParcelableArrayListExtra("gifs");
        StickerObject pack = stickerObjects.get(getIntent().getIntExtra("index", 0));
        int number = getIntent().getIntExtra("snumber", 0);

        nameView.setText(pack.name);
        // Glide opens the content URI made from the pack identifier and the sticker's file name,
        // so the bytes come from EmojiStickerProvider. DiskCacheStrategy.ALL keeps both the source
        // and the decoded image on disk.
        Glide.with(this)
                .load(StickerHelper.getStickerUri(pack.identifier, pack.stickers.get(number).name))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(stickerImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
