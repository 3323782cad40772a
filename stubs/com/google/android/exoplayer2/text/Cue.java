// Stand-in for ExoPlayer's Cue (not served on Maven Central): one piece of subtitle text to show.
package com.google.android.exoplayer2.text;

public class Cue {

    /** The text to show. */
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
