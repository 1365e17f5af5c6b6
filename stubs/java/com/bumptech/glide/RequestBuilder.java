package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Glide's RequestBuilder: load, placeholder, error, diskCacheStrategy (no cache here),
 * into(ImageView) and into(CustomTarget). The image is read off the main thread
 * (HttpURLConnection for http(s), the content resolver or the file otherwise), decoded with
 * BitmapFactory and handed over on the main looper; a later request on the same view wins.
 */
public class RequestBuilder<T> {
    private static final Map<ImageView, RequestBuilder<?>> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private int placeholderId;
    private int errorId;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(Uri uri) {
        model = uri;
        return this;
    }

    public RequestBuilder<T> load(String url) {
        model = url;
        return this;
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /**
     * Glide checks for the main thread here and sizes the image to the view; this stub accepts any
     * thread and sets the full-size bitmap.
     */
    public void into(ImageView view) {
        synchronized (CURRENT) {
            CURRENT.put(view, this);
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        background(() -> {
            Bitmap bitmap = fetch();
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (CURRENT) {
                    if (CURRENT.get(view) != this) {
                        return;
                    }
                    CURRENT.remove(view);
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (errorId != 0) {
                    view.setImageResource(errorId);
                }
            });
        });
    }

    @SuppressWarnings("unchecked")
    public void into(CustomTarget<T> target) {
        background(() -> {
            Bitmap bitmap = fetch();
            if (bitmap != null) {
                Object resource = asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
                new Handler(Looper.getMainLooper()).post(() -> target.onResourceReady((T) resource, null));
            }
        });
    }

    private static void background(Runnable work) {
        Thread thread = new Thread(work, "image-load");
        thread.setDaemon(true);
        thread.start();
    }

    private Bitmap fetch() {
        if (model == null) {
            return null;
        }
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(model.toString());
        String scheme = uri.getScheme();
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            try (InputStream in = scheme == null ? new FileInputStream(uri.toString())
                    : context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
