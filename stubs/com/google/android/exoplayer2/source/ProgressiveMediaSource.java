// Stand-in for ExoPlayer's ProgressiveMediaSource (not served on Maven Central): media read in one
// pass from a uri through a DataSource made by the given factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ProgressiveMediaSource implements MediaSource {

    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ProgressiveMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    /**
     * The whole media is read and dropped in one pass; ExoPlayer loads it in pieces as playback
     * needs them and hands the data to its renderers.
     */
    @Override
    public long load() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        long total = 0;
        try {
            dataSource.open(new DataSpec(uri));
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                total += read;
            }
        } finally {
            dataSource.close();
        }
        return total;
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(dataSourceFactory, uri);
        }
    }
}
