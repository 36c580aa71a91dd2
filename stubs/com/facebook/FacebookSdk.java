// Stand-in for the Facebook SDK's start-up call (sign-in and app-event services are not rebuilt
// here): it only logs what it is given.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static void sdkInitialize(Context context, String applicationId) {
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName() + " " + applicationId);
    }
}
