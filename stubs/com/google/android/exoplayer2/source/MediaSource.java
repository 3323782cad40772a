// Stand-in for ExoPlayer's MediaSource (not served on Maven Central): media the player stand-in can load.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Pulls the whole media once, as the player's loader would; returns the number of bytes loaded. */
    long load() throws IOException;
}
