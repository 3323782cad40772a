/*
 * Gives the four toolbar colour resource ids constant names in one place, so other code reaches
 * them through this class.
 */
package res;

import com.evvovan.secure.lock.R;

/**
 * The colour resources that ToolbarStyle falls back to.
 */
public final class ToolbarColors {
    public static final int text = R.color.toolbar_text;
    public static final int primary = R.color.toolbar_primary;
    public static final int secondary = R.color.toolbar_secondary;
    public static final int background = R.color.toolbar_background;

    private ToolbarColors() {
    }
}
