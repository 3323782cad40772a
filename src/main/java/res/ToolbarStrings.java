/*
 * Holds one constant: the resource id of the toolbar's default text.
 */
package res;

import com.evvovan.secure.lock.R;

/**
 * The string resource that ToolbarStyle falls back to.
 */
public final class ToolbarStrings {
    public static final int defaultText = R.string.toolbar_default_text;

    private ToolbarStrings() {
    }
}
