/*
 * Shows one sticker pack chosen from a list passed in by the launching intent, and puts a Facebook
 * native ad above it. onCreate first starts the ad load. It then reads the pack list and the
 * selected index, fills a three-column grid through StickerAdapter2, and wires item taps to
 * PreLookPage. The ad listener, the tap handler and onDestroy share the nativeAd, stickerObjects
 * and selectedIndex fields. onDestroy releases the ad and clears the field so that late callbacks
 * are ignored.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.AdHelper;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.ObjSticker;
import renvifen.emojiwhatsapp.funnywhatsapp.stickermanager.StickerObject;

public class AllGifsActivity extends BasePermissionAty {

    /**
     * Grid of the selected pack's stickers, with 145 setting a GridLayoutManager of three columns.
     */
    private RecyclerView stickerRecyclerView;
    private StickerAdapter2 adapter;
    private List<ObjSticker> stickers;
    private ImageView backButton;
    private TextView stickerNameView;

    /**
     * Starts empty, then is replaced by the list from the intent's "gifs" extra; the ad click and
     * impression callbacks index into it with selectedIndex.
     */
    ArrayList<StickerObject> stickerObjects = new ArrayList<>();
    int selectedIndex = 0;

    LinearLayout adView;

    NativeAdLayout adContainer;       //原生广告容器
    NativeAd nativeAd;      //原生广告


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_stickers);


        // The container is looked up before the ad loads because onAdLoaded inflates the ad layout
        // into it.
        adContainer = findViewById(R.id.allstickers_native);  //初始化控件
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        try {
            // The load is asynchronous, so the listener below runs later and the sticker setup
            // further down is not held up; any exception while creating or loading the ad is
            // swallowed and the page simply shows no ad.
            nativeAd = new NativeAd(this, AdHelper.nativePlacementId);       //加载fb原生广告
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores callbacks for an ad that is no longer the current one, for example
                    // after onDestroy has set nativeAd to null.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    NativeAd loadedAd = nativeAd;
                    // Renders only when the ad is loaded and still valid, the container exists and
                    // AdHelper.canShowAds allows ads; otherwise the container stays as it is.
                    if (adContainer != null && loadedAd != null && loadedAd.isAdLoaded() && !loadedAd.isAdInvalidated()
                            && AdHelper.canShowAds(AllGifsActivity.this)) {
                        // Clears any earlier view registration before the ad is bound to the newly
                        // inflated views.
                        loadedAd.unregisterView();
                        // Inflated with attachToRoot false and then added by hand after
                        // removeAllViews, so the container holds exactly one ad layout.
                        adView = (LinearLayout) LayoutInflater.from(AllGifsActivity.this).inflate(R.layout.fb_native, adContainer, false);
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        AdOptionsView adOptionsView = new AdOptionsView(AllGifsActivity.this, loadedAd, adContainer);
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView, 0);
                        AdIconView iconView = adView.findViewById(R.id.native_ad_icon);
                        TextView titleView = adView.findViewById(R.id.native_ad_title);
                        MediaView mediaView = adView.findViewById(R.id.native_ad_media);
                        TextView socialContextView = adView.findViewById(R.id.native_ad_social_context);
                        TextView bodyView = adView.findViewById(R.id.native_ad_body);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        Button callToActionButton = adView.findViewById(R.id.native_ad_call_to_action);
                        titleView.setText(loadedAd.getAdvertiserName());
                        bodyView.setText(loadedAd.getAdBodyText());
                        socialContextView.setText(loadedAd.getAdSocialContext());
                        // INVISIBLE rather than GONE keeps the button's space in the layout when
                        // the ad has no call to action.
                        callToActionButton.setVisibility(!loadedAd.hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
                        callToActionButton.setText(loadedAd.getAdCallToAction());
                        sponsoredLabel.setText(loadedAd.getSponsoredTranslation());
                        // Only the title, the call-to-action button and the media view respond to
                        // clicks; the body and social-context text do not.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(titleView);
                        clickableViews.add(callToActionButton);
                        clickableViews.add(mediaView);
                        // Binds the ad to its views; the ad calls onAdClicked and
                        // onLoggingImpression through these views.
                        loadedAd.registerViewForInteraction(adView, mediaView, iconView, clickableViews);
                        NativeAdBase.NativeComponentTag.tagView(iconView, NativeAdBase.NativeComponentTag.AD_ICON);
                        NativeAdBase.NativeComponentTag.tagView(titleView, NativeAdBase.NativeComponentTag.AD_TITLE);
                        NativeAdBase.NativeComponentTag.tagView(bodyView, NativeAdBase.NativeComponentTag.AD_BODY);
                        NativeAdBase.NativeComponentTag.tagView(socialContextView, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
                        NativeAdBase.NativeComponentTag.tagView(callToActionButton, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Spaces become underscores for the event label, so a pack named "Funny Cats"
                    // is logged as "Funny_Cats" under event "native_fb_ad1" with action "click".
                    String stickerName = stickerObjects.get(selectedIndex).name.replace(" ", "_");
                    AdHelper.logEvent(AllGifsActivity.this, "native_fb_ad1", stickerName + "", "click");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    String stickerName = stickerObjects.get(selectedIndex).name.replace(" ", "_");
                    AdHelper.logEvent(AllGifsActivity.this, "native_fb_ad1", stickerName + "", "show");

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });
            nativeAd.loadAd();
        } catch (Exception e) {
        }





        stickers = new ArrayList<ObjSticker>();
        stickerNameView = findViewById(R.id.sticker_name);
        backButton = findViewById(R.id.come_back);
        stickerRecyclerView = findViewById(R.id.main_stickers);
        Intent intent = getIntent();
        // If the "index" extra is missing, the first pack (index 0) is shown.
        stickerObjects = intent.getParcelableArrayListExtra("gifs");
        selectedIndex = intent.getIntExtra("index", 0);
        stickers = stickerObjects.get(selectedIndex).stickers;
        stickerNameView.setText(stickerObjects.get(selectedIndex).name);
        stickerRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter receives the pack identifier together with its sticker list.
        adapter = new StickerAdapter2(this, stickers, stickerObjects.get(selectedIndex).identifier);
        stickerRecyclerView.setAdapter(adapter);

        // Set after setAdapter; the adapter reads this public field when an item is tapped.
        adapter.listener = new StickerAdapter2.OnStickerClickListener() {
            @Override
            public void onItemClick(int position) {

                // Passes the whole pack list, the pack index and the tapped sticker's position
                // ("snumber") so the preview page can locate that sticker.
                Intent intent = new Intent(AllGifsActivity.this, PreLookPage.class);
                intent.putParcelableArrayListExtra("gifs", stickerObjects);
                intent.putExtra("index", selectedIndex);
                intent.putExtra("snumber", position);
                startActivity(intent);
            }
        };

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad; the null assignment makes any later onAdLoaded return at once.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

}
