/*
 * Builds ColorStateLists from two colours, one for the checked state and one for all other states.
 */
package colors;

import android.content.res.ColorStateList;

public final class ColorStateLists {

    private ColorStateLists() {
    }

    /**
     * A two-state colour list: colorTo while checked, colorFrom otherwise.
     */
    public static ColorStateList create(int colorFrom, int colorTo) {
        // Order matters. The first matching state set wins, and the empty set matches every state,
        // so it must come last.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{colorTo, colorFrom});
    }
}
