// Stand-in for Audience Network's NativeAdBase: a plain test ad. A load answers at once on the main
// thread, with a network error when the device has no connected network; the ad counts as shown
// once its registered view is on screen, and a tap on a registered view is a click.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(tag);
        }
    }

    protected final String placementId;
    private final Context context;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;
    private View registeredView;

    protected NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = AdError.forLoad(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(NativeAdBase.this, error);
                    return;
                }
                loaded = true;
                listener.onAdLoaded(NativeAdBase.this);
                listener.onMediaDownloaded(NativeAdBase.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        unregisterView();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * In this stub it is true only after destroy(), while the real ad also reports itself
     * invalidated once it expires.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public void unregisterView() {
        registeredView = null;
    }

    /**
     * These getters return fixed texts in this stub, while the real ad returns the advertiser's
     * own assets.
     */
    public String getAdvertiserName() {
        return "Test Ad";
    }

    public String getAdBodyText() {
        return "Test ad for placement " + placementId;
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    protected void register(View view, List<View> clickableViews) {
        registeredView = view;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAdBase.this);
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(click);
        }
        // Posted to the view, so it runs once the view is attached to a shown window.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (registeredView == view && listener != null) {
                    listener.onLoggingImpression(NativeAdBase.this);
                }
            }
        });
    }
}
