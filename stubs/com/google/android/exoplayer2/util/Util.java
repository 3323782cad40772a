// Stand-in for ExoPlayer's Util (not served on Maven Central): searches in a sorted array.
package com.google.android.exoplayer2.util;

public final class Util {

    private Util() {
    }

    /**
     * Index of the last element below value (or equal to it when inclusive); -1 when there is none,
     * or 0 when stayInBounds.
     */
    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        // With a run of equal elements and inclusive, this gives the last equal index; ExoPlayer's
        // gives the first (for 1,2,2,3 and 2: 2 here, 1 there).
        int index = low - 1;
        return stayInBounds ? Math.max(0, index) : index;
    }

    /**
     * Index of the first element above value (or equal to it when inclusive); array.length when
     * there is none, or the last index when stayInBounds.
     */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] > value || (inclusive && array[mid] == value)) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        // Mirrored: with equal runs and inclusive, this gives the first equal index, where
        // ExoPlayer's gives the last.
        return stayInBounds ? Math.min(array.length - 1, low) : low;
    }
}
