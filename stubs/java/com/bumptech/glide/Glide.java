package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for Glide (image loading library): with(Context) gives the request starter, load(Uri) a
 * request that fetches the image off the main thread and sets it on the main looper.
 */
public class Glide {
    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    /**
     * Gives a new Glide per call; Glide's with returns a RequestManager.
     */
    public static Glide with(Context context) {
        return new Glide(context);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return new RequestBuilder<Drawable>(context, false).load(uri);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, true);
    }
}
