/*
 * Stand-in for PatternLockView's PatternLockUtils (the library isn't served): a drawn pattern as
 * the string of its dots' numbers (row * dots per row + column).
 */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /**
     * A null pattern throws NullPointerException here, while the library's method returns an empty
     * string.
     */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            text.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return text.toString();
    }
}
