/*
 * An ExoPlayer DataSource.Factory that wraps one RawResourceDataSource, which the caller creates
 * and passes in.
 */
package app.remote.quiz;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

/**
 * Data source factory of the quiz's background beat: hands out the raw resource source it was
 * given, already opened.
 */
public class RawResourceDataSourceFactory implements DataSource.Factory {
    public final RawResourceDataSource dataSource;

    public RawResourceDataSourceFactory(RawResourceDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public DataSource createDataSource() {
        // Every call returns the one held instance and never a new source, so all users of this
        // factory share its position and open state.
        return dataSource;
    }
}
