// Stand-in for the Glide image loader, kept under the names the app calls: a(Context) and
// b(Context) both start a request for an image.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    public static i a(Context context) {
        return new i(context);
    }

    public static i b(Context context) {
        return new i(context);
    }
}
