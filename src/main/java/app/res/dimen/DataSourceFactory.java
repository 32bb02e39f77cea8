package app.res.dimen;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/** The app's player wrapper over ExoPlayer: HTTP data sources sent with the given user agent. */
public final class DataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory factory;

    public DataSourceFactory(String userAgent) {
        // Every source sends this user agent; all other settings are DefaultHttpDataSource's
        // defaults.
        this.factory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
