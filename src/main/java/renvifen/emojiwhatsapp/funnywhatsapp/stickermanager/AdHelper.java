/*
 * Holds the ad unit ids, decides from the active network whether ads may run, and sends ad events
 * to Umeng analytics. Each event is sent as a one-entry map from label to action.
 */
package renvifen.emojiwhatsapp.funnywhatsapp.stickermanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

/**
 * Ad ids, the rule for when ads may be shown, and the analytics event every ad callback logs.
 */
public final class AdHelper {
  public static final String interstitialAdUnitId = "YOUR_ADMOB_INTERSTITIAL_ID";
  public static final String nativePlacementId    = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";
  public static final String bannerId             = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

  // Ads are only created and shown while the device has a connected network.
  public static boolean canShowAds(Context context) {
    // getActiveNetworkInfo returns null when no network is active, and the null check covers that.
    // A network that exists but is not yet connected also gives false.
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  // Records the event with the label it happened under and what happened, e.g. "show" or "click".
  public static void logEvent(Context context, String event, String label, String action) {
    // The map always has exactly one entry. Tests read it back as, for example, "native_fb_ad1
    // {Home=show}" for event native_fb_ad1, label Home and action show.
    MobclickAgent.onEvent(context, event, Collections.singletonMap(label, action));
  }
}
