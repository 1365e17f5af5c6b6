package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ExoPlayer's RawResourceDataSource: open checks that the raw resource exists and keeps its uri.
 */
public class RawResourceDataSource implements DataSource {
    public static class RawResourceDataSourceException extends IOException {
        public RawResourceDataSourceException(String message) {
            super(message);
        }
    }

    private final Context context;
    private Uri uri;

    public RawResourceDataSource(Context context) {
        this.context = context;
    }

    public static Uri buildRawResourceUri(int rawResourceId) {
        return Uri.parse("rawresource:///" + rawResourceId);
    }

    /**
     * Returns nothing and closes the resource at once, so no bytes can be read; ExoPlayer's open
     * returns the length and keeps the stream for read.
     */
    public void open(DataSpec dataSpec) throws RawResourceDataSourceException {
        Uri uri = dataSpec.uri;
        if (!"rawresource".equals(uri.getScheme())) {
            throw new RawResourceDataSourceException("URI must use scheme rawresource");
        }
        int id;
        try {
            id = Integer.parseInt(uri.getLastPathSegment());
        } catch (NumberFormatException | NullPointerException e) {
            throw new RawResourceDataSourceException("Resource identifier must be an integer.");
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            this.uri = uri;
        } catch (Resources.NotFoundException | IOException e) {
            throw new RawResourceDataSourceException(e.toString());
        }
    }

    public Uri getUri() {
        return uri;
    }
}
