/*
 * Initializes a_2, the Audience Network ad SDK and the Facebook SDK, then activates app event
 * logging, once when the process starts.
 */
package renvifen.emojiwhatsapp.funnywhatsapp;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.a.a_2;

public class StickerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        a_2.a(this);
        AudienceNetworkAds.initialize(this);
        FacebookSdk.sdkInitialize(this,"YOUR_FACEBOOK_APP_ID");
        AppEventsLogger.activateApp(this);
    }
}
