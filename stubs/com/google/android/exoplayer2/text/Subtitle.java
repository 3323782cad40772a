// Stand-in for ExoPlayer's Subtitle (not served on Maven Central): cues that change at event times.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface Subtitle {

    /** Index of the first event after timeUs, or -1 when there is none. */
    int getNextEventTimeIndex(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);

    /** The cues shown at timeUs. */
    List<Cue> getCues(long timeUs);
}
