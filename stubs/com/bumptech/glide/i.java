// Stand-in for Glide's request builder, kept under the name the app calls: a(Uri) names the image,
// a(j) takes the cache strategy, and a(ImageView) reads the image through the ContentResolver and
// puts it into the view.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.b.j;

import java.io.IOException;
import java.io.InputStream;

public final class i {
    private final Context context;
    private Uri uri;

    i(Context context) {
        this.context = context;
    }

    public i a(Uri uri) {
        this.uri = uri;
        return this;
    }

    public i a(j strategy) {
        return this;
    }

    public void a(ImageView view) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            Log.w("Glide", "cannot load " + uri, e);
        }
    }
}
