// Stand-in for Audience Network's banner AdView: a plain labelled view. A load answers at once on the
// main thread, with a network error when the device has no connected network; the banner counts as
// shown once it is on screen, and a tap on it is a click.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private AdListener listener;
    private boolean destroyed;

    /**
     * This stub ignores placementId and shows fixed text, while the real banner fetches an ad for
     * the placement.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setText("Test banner");
        setBackgroundColor(Color.LTGRAY);
        setHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(AdView.this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = AdError.forLoad(getContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(AdView.this, error);
                    return;
                }
                listener.onAdLoaded(AdView.this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoggingImpression(AdView.this);
                    }
                });
            }
        });
    }

    /**
     * Here destroy only stops a pending load answer from being delivered.
     */
    public void destroy() {
        destroyed = true;
    }
}
