package com.bumptech.glide;

import android.content.Context;
import android.net.Uri;

import d.b.a.h;

/**
 * Stand-in for Glide (image loading library): with(Context) gives the request starter, load(Uri) a
 * request (d.b.a.h) that fetches the image off the main thread and sets it on the main looper.
 * d.b.a.b_2 is the same class under its obfuscated name.
 */
public class Glide {
    protected final Context context;

    protected Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public h load(Uri uri) {
        return new h(context, false).load(uri);
    }

    public h asBitmap() {
        return new h(context, true);
    }
}
