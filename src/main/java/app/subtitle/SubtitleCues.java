/*
 * Serves cues from two parallel arrays, where cues[i] is active from times[i] until the next entry
 * in times. times must be in ascending order for the binary searches, and cues must be at least as
 * long as times.
 */
package app.subtitle;

import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

/**
 * Wraps a list of cues and provides access to their selection based on time.
 */
/* package */ final class SubtitleCues implements Subtitle {

    private final Cue[] cues;
    private final long[] times;

    public SubtitleCues(Cue[] cues, long[] times) {
        this.cues = cues;
        this.times = times;
    }

    // Subtitle implementation.

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Finds the first time strictly after timeUs; with times {0, 2000000}, timeUs 2000000
        // gives index 2, which is past the end and so returns -1.
        int index = Util.binarySearchCeil(times, timeUs, false, false);
        return index >= times.length ? -1 : index;
    }

    @Override
    public long getEventTime(int index) {
        com.google.android.exoplayer2.util.Assertions.checkArgument(index >= 0);
        com.google.android.exoplayer2.util.Assertions.checkArgument(index < times.length);
        return times[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Finds the latest time at or before timeUs: with times {0, 2000000} and timeUs 1500000
        // the index is 0, so cues[0] is returned. A null entry or a time before the first entry
        // gives an empty list.
        int index = Util.binarySearchFloor(times, timeUs, true, false);
        if (index != -1 && cues[index] != null) {
            return Collections.singletonList(cues[index]);
        }
        return Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        return times.length;
    }

}
