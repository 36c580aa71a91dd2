// Stand-in for Umeng's start-up call, kept under the name the app calls: it only logs what it is
// given.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Only writes the package name to the log.
 */
public final class a_2 {
    public static void a(Context context) {
        Log.i("Umeng", "init " + context.getPackageName());
    }
}
