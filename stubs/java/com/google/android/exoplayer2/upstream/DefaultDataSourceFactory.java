package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer's DefaultDataSourceFactory; the stand-in player reads no data. */
public class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
        };
    }
}
