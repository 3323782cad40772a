// Stand-in for ExoPlayer's DataSource (not served on Maven Central): the members the vault's
// decrypting data source and the player stand-in use.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {

    /** Opens the source at dataSpec's position; returns the bytes that can be read, or -1 if unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes into buffer at offset; returns the count read, or -1 at the end of input. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
