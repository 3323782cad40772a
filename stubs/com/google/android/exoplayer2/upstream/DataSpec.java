// Stand-in for ExoPlayer's DataSpec (not served on Maven Central): a region of the data at a uri.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {

    public final Uri uri;
    /** Offset of the region's first byte. */
    public final long position;
    /** Length of the region, or -1 when it runs to the end of the data. */
    public final long length;

    public DataSpec(Uri uri) {
        this(uri, 0, -1);
    }

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }
}
