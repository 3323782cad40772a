/*
 * Pins down SubtitleCues' timing rules using three event times, 0, 1_000_000 and 2_000_000, where
 * the last one carries a null cue.
 */
package app.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.text.Cue;

import java.util.Collections;

import org.junit.Test;

public class SubtitleCuesTest {

    @Test
    public void cuesFollowTheEventTimes() {
        Cue first = new Cue("first");
        Cue second = new Cue("second");
        SubtitleCues subtitle = new SubtitleCues(new Cue[]{first, second, null},
                new long[]{0, 1_000_000, 2_000_000});

        // Returns the first event strictly after the given time. At 1_000_000 the next event is
        // index 2, and from the last time onward the result is -1.
        assertEquals(0, subtitle.getNextEventTimeIndex(-1));
        assertEquals(2, subtitle.getNextEventTimeIndex(1_000_000));
        assertEquals(-1, subtitle.getNextEventTimeIndex(2_000_000));
        assertEquals(3, subtitle.getEventTimeCount());
        assertEquals(1_000_000, subtitle.getEventTime(1));

        // A time selects the cue of the last event at or before it. At 999_999 the first cue still
        // shows, and the null last cue yields an empty list.
        assertEquals(Collections.singletonList(first), subtitle.getCues(999_999));
        assertEquals(Collections.singletonList(second), subtitle.getCues(1_000_000));
        // Before the first event nothing is shown.
        assertTrue(subtitle.getCues(-1).isEmpty());
        assertTrue(subtitle.getCues(2_500_000).isEmpty());

        // Indexes outside 0 to count-1 throw.
        assertThrows(IllegalArgumentException.class, () -> subtitle.getEventTime(3));
        assertThrows(IllegalArgumentException.class, () -> subtitle.getEventTime(-1));
    }
}
