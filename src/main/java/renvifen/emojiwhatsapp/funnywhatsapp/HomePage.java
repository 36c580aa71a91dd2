/*
 * Shows the home screen: it starts loading an interstitial and a native ad, wires the section
 * buttons, and loads every sticker pack on a background thread. When loading ends, the thread
 * sends message 666 to the handler. On the main thread, the handler fills two horizontal preview
 * lists and two image grids from fixed pack indices. Taps open AddToWhatsActivity or
 * AllGifsActivity with the whole pack list and a fixed index. Each route to AllGifsActivity also
 * tries to show the interstitial, whose open and click events are logged under the current
 * clickTag. Destroying the activity releases the native ad.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.AdHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.EmojiStickerProvider;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerObject;

public class HomePage extends BasePermissionAty implements View.OnClickListener {

    private LinearLayout ambiguousLayout, emojisLayout, gifLayout, cartoonLayout;
    LinearLayout adView;
    private ImageView moreImage, emojiBgImage;
    private GridLayout grid1, grid2;
    private RecyclerView coupleRecycler, cheeryRecycler;
    private PreviewAdapter coupleAdapter, cheeryAdapter;
    /**
     * Empty until the background load replaces it, so taps made before then pass an empty list to
     * the next screen.
     */
    ArrayList<StickerObject> stickers = new ArrayList<>();

    /**
     * Created while the activity is constructed on the main thread, so its callback runs there and
     * may touch views even though the message comes from the loading thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 666 is sent only after the sticker list has been replaced by the fully loaded packs.
            if (msg.what == 666) {
                coupleAdapter = new PreviewAdapter(HomePage.this, stickers, "couple");
                coupleRecycler.setAdapter(coupleAdapter);

                coupleAdapter.listener = new PreviewAdapter.OnPreviewClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(HomePage.this, AllGifsActivity.class);
                        intent.putParcelableArrayListExtra("gifs", stickers);
                        intent.putExtra("index", position);
                        startActivity(intent);
                        // The preview position is used as the pager index directly, e.g. item 2
                        // opens index 2, and clickTag records it for the interstitial's log
                        // events.
                        clickTag = "gif_1_" + position;
                        showInterstitialAd();
                    }
                };

                cheeryAdapter = new PreviewAdapter(HomePage.this, stickers, "cheery");
                cheeryRecycler.setAdapter(cheeryAdapter);

                cheeryAdapter.listener = new PreviewAdapter.OnPreviewClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(HomePage.this, AllGifsActivity.class);
                        intent.putParcelableArrayListExtra("gifs", stickers);
                        // This list is offset by three, e.g. item 0 opens index 3 and item 2 opens
                        // index 5.
                        intent.putExtra("index", position + 3);
                        startActivity(intent);
                        showInterstitialAd();
                        clickTag = "gif_3_" + position;
                    }
                };

                // Child i of grid1 shows sticker i of pack 3, so pack 3 needs at least as many
                // stickers as grid1 has children, or get throws. The cast needs every child to be
                // an ImageView. Without pack 3 the grid is left as it is.
                for (int i = 0; stickers.size() > 3 && i < grid1.getChildCount(); i++) {
                    ImageView image = (ImageView) grid1.getChildAt(i);
                    Glide.with(HomePage.this)
                            .load(StickerHelper.getStickerUri(stickers.get(3).identifier, stickers.get(3).stickers.get(i).name))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                }

                // grid2 starts at sticker 4 of pack 5. With four children it shows stickers 4 to
                // 7, so pack 5 needs at least childCount + 4 stickers. Without pack 5 it is left
                // as it is.
                for (int i = 0; stickers.size() > 5 && i < grid2.getChildCount(); i++) {
                    ImageView image = (ImageView) grid2.getChildAt(i);
                    Glide.with(HomePage.this)
                            .load(StickerHelper.getStickerUri(stickers.get(5).identifier, stickers.get(5).stickers.get(i + 4).name))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                }
            }

            // Returning false lets the Handler also run its own handleMessage afterwards.
            return false;
        }
    });
    InterstitialAd interstitialAd;

    /**
     * Does nothing unless ads are allowed, the interstitial was created in onCreate, and an ad has
     * finished loading, so callers need not check first.
     */
    public final void showInterstitialAd() {
        if (AdHelper.canShowAds(this) && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Set by each tap that opens a screen, and read by the interstitial listener when it logs
     * opens and clicks.
     */
    String clickTag = "";
    NativeAd nativeAd;
    MediaView mediaView;
    NativeAdLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);

        // The interstitial exists only if ads are allowed when the activity is created; otherwise
        // it stays null and showInterstitialAd skips it.
        if (AdHelper.canShowAds(this)) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AdHelper.interstitialAdUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdHelper.logEvent(HomePage.this, "inter_adx_ad1", "" + clickTag, "click");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests the next ad as soon as one is closed, so a later tap has one ready
                    // to show.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AdHelper.logEvent(HomePage.this, "inter_adx_ad1", "" + clickTag, "show");
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        adLayout=findViewById(R.id.main_native);

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // Any exception from creating or loading the native ad is caught and dropped, so the rest
        // of onCreate still runs without it.
        try {
            nativeAd = new NativeAd(HomePage.this, AdHelper.nativePlacementId);
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Native ad failed to load
                    AdHelper.logEvent(HomePage.this, "native_fb_ad1", "Home","error"+error.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    if (!nativeAd.isAdLoaded() || nativeAd.isAdInvalidated() || !AdHelper.canShowAds(HomePage.this)) {
                        return;
                    }
                    // Drops any earlier view registration before the freshly inflated layout is
                    // registered below.
                    nativeAd.unregisterView();
                    LayoutInflater inflater = LayoutInflater.from(HomePage.this);
                    adView = (LinearLayout) inflater.inflate(R.layout.fb_native, adLayout, false);

                    // Replaces whatever adLayout held. Inflating with attachToRoot false and
                    // adding the view here keeps the ad its only child.
                    adLayout.removeAllViews();

                    adLayout.addView(adView);

                    // Add the AdOptionsView to AdChoices container
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    // The container is cleared and the options view placed first, so repeated
                    // loads do not stack options views.
                    AdOptionsView adOptionsView = new AdOptionsView(HomePage.this, nativeAd, adLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    mediaView = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // A hidden call-to-action button keeps its space, since INVISIBLE views still
                    // take part in layout.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Register the title, CTA button and media view to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);
                    clickableViews.add(mediaView);
                    nativeAd.registerViewForInteraction(
                            adView, mediaView, nativeAdIcon, clickableViews);
                    // tag element

                    NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
                    NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
                    NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
                    NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
                    NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    AdHelper.logEvent(HomePage.this, "native_fb_ad1", "Home", "click");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    AdHelper.logEvent(HomePage.this, "native_fb_ad1", "Home", "show");
                }
            };
            nativeAd.setAdListener(nativeAdListener);
            nativeAd.loadAd();
        } catch (Exception e) {

        }

        ambiguousLayout = findViewById(R.id.lin_ambiguous);
        moreImage = findViewById(R.id.img_more);
        emojiBgImage = findViewById(R.id.emoji_bg);
        emojisLayout = findViewById(R.id.lin_emojis);
        gifLayout = findViewById(R.id.lin_gif);
        cartoonLayout = findViewById(R.id.lin_cartoon);
        coupleRecycler = findViewById(R.id.couple_recy);
        grid1 = findViewById(R.id.grid_1);
        grid2 = findViewById(R.id.grid_2);
        cheeryRecycler = findViewById(R.id.cheery_recy);

        ambiguousLayout.setOnClickListener(this);
        emojisLayout.setOnClickListener(this);
        gifLayout.setOnClickListener(this);
        cartoonLayout.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        emojiBgImage.setOnClickListener(this);
        grid1.setOnClickListener(this);
        grid2.setOnClickListener(this);

        // Each RecyclerView gets its own layout manager, since one manager cannot be attached to
        // two lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        coupleRecycler.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        cheeryRecycler.setLayoutManager(layoutManager2);

        // Runs the provider query and per-pack loading off the main thread. The field is assigned
        // only after every pack has its stickers, and then the handler is signalled.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Context context = HomePage.this;
                Cursor cursor = context.getContentResolver().query(EmojiStickerProvider.CONTENT_URI, null, null, null, null);
                Set<String> finishedSet = new HashSet<>();

                ArrayList<StickerObject> tempList = StickerHelper.readStickerObjects(cursor);
                for (StickerObject sticker : tempList) {
                    if (!finishedSet.contains(sticker.identifier)) {
                        finishedSet.add(sticker.identifier);
                    }
                }

                for (StickerObject sticker : tempList) {
                    // Fills each pack's sticker list before the list is published, since the grids
                    // and adapters read stickers.get(n).stickers.
                    sticker.setStickers(StickerHelper.loadStickers(context, sticker));
                }
                stickers = tempList;

                handler.sendEmptyMessage(666);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Each section opens AddToWhatsActivity with the full pack list and a fixed pack position:
        // Sticker_lips 7, Sticker_emoji 6, Sticker_stich 8, Sticker_cartoon 9.
        switch (v.getId()) {
            case R.id.lin_ambiguous:
                clickTag = "Sticker_lips";
                Intent intent = new Intent(this, AddToWhatsActivity.class);
                intent.putParcelableArrayListExtra("sticker_list", stickers);
                intent.putExtra("position", 7);
                startActivity(intent);
                break;

            case R.id.lin_emojis:
                clickTag = "Sticker_emoji";
                Intent intent2 = new Intent(this, AddToWhatsActivity.class);
                intent2.putParcelableArrayListExtra("sticker_list", stickers);
                intent2.putExtra("position", 6);
                startActivity(intent2);
                break;

            case R.id.lin_gif:
                clickTag = "Sticker_stich";
                Intent intent3 = new Intent(this, AddToWhatsActivity.class);
                intent3.putParcelableArrayListExtra("sticker_list", stickers);
                intent3.putExtra("position", 8);
                startActivity(intent3);
                break;

            case R.id.lin_cartoon:
                clickTag = "Sticker_cartoon";
                Intent intent4 = new Intent(this, AddToWhatsActivity.class);
                intent4.putParcelableArrayListExtra("sticker_list", stickers);
                intent4.putExtra("position", 9);
                startActivity(intent4);
                break;

            // These routes open AllGifsActivity at a fixed pack. The more button, grid_1 and the
            // emoji background use 3, the pack grid1 previews. grid_2 uses 5, the pack grid2
            // previews.
            case R.id.img_more:
                clickTag = "more";
                Intent intent5 = new Intent(this, AllGifsActivity.class);
                intent5.putParcelableArrayListExtra("gifs", stickers);
                intent5.putExtra("index", 3);
                startActivity(intent5);
                showInterstitialAd();
                break;

            case R.id.grid_1:
                clickTag = "gif_2_0";
                Intent intent6 = new Intent(this, AllGifsActivity.class);
                intent6.putParcelableArrayListExtra("gifs", stickers);
                intent6.putExtra("index", 3);
                startActivity(intent6);
                showInterstitialAd();
                break;

            case R.id.grid_2:
                clickTag = "gif_2_1";
                Intent intent7 = new Intent(this, AllGifsActivity.class);
                intent7.putParcelableArrayListExtra("gifs", stickers);
                intent7.putExtra("index", 5);
                startActivity(intent7);
                showInterstitialAd();
                break;

            case R.id.emoji_bg:
                clickTag = "emoji_bg";
                Intent intent8 = new Intent(this, AllGifsActivity.class);
                intent8.putParcelableArrayListExtra("gifs", stickers);
                intent8.putExtra("index", 3);
                startActivity(intent8);
                showInterstitialAd();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
