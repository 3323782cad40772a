// Stand-in for ExoPlayer's Assertions (not served on Maven Central).
package com.google.android.exoplayer2.util;

public final class Assertions {

    private Assertions() {
    }

    /** Throws IllegalArgumentException when expression is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
