/*
 * Stand-in for the MaterialCab contextual action bar (not served by a registry): a toolbar that
 * the screen's layout holds under the attacher id (hidden until started), showing the bar's menu,
 * background and title over the screen's own toolbar while items are selected.
 */
package cab;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ContextualActionBar {

    public interface CabListener {
        boolean onCabCreated(ContextualActionBar cab, Menu menu);

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished(ContextualActionBar cab);
    }

    private static final String KEY_MENU = "cab_menu";
    private static final String KEY_BACKGROUND = "cab_background";
    private static final String KEY_TITLE = "cab_title";
    private static final String KEY_ATTACHER = "cab_attacher";

    private final AppCompatActivity activity;
    private final int attacherId;
    private Toolbar toolbar;
    private CabListener listener;
    private int menuRes;
    private int backgroundRes;
    private CharSequence title;
    private boolean active;

    public ContextualActionBar(AppCompatActivity activity, int attacherId) {
        this.activity = activity;
        this.attacherId = attacherId;
    }

    public ContextualActionBar setMenu(@MenuRes int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public ContextualActionBar setBackground(@DrawableRes int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public ContextualActionBar setTitle(@StringRes int titleRes, Object... args) {
        title = activity.getString(titleRes, args);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    public Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = activity.findViewById(attacherId);
        }
        return toolbar;
    }

    public boolean isActive() {
        return active;
    }

    /** Shows the bar with its menu; the listener may refuse it by answering false. */
    public ContextualActionBar start(CabListener listener) {
        this.listener = listener;
        Toolbar bar = getToolbar();
        bar.getMenu().clear();
        if (menuRes != 0) {
            bar.inflateMenu(menuRes);
        }
        if (backgroundRes != 0) {
            bar.setBackgroundResource(backgroundRes);
        }
        bar.setTitle(title);
        bar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_clear_material);
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return ContextualActionBar.this.listener != null && ContextualActionBar.this.listener.onCabItemClicked(item);
            }
        });
        if (listener == null || listener.onCabCreated(this, bar.getMenu())) {
            active = true;
            bar.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Hides the bar and tells the listener once. The bar stays active while the listener clears its
     * selection, so that the listener's own finish() then ends its selection mode without a second call.
     */
    public ContextualActionBar finish() {
        CabListener finishing = active ? listener : null;
        listener = null;
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (finishing != null) {
            finishing.onCabFinished(this);
        }
        active = false;
        return this;
    }

    /** Drops the menu, background and title, so that the next start begins from a plain bar. */
    public ContextualActionBar reset() {
        menuRes = 0;
        backgroundRes = 0;
        title = null;
        if (toolbar != null) {
            toolbar.getMenu().clear();
            toolbar.setTitle(null);
        }
        return this;
    }

    /** Rebuilds and starts a bar whose menu, background and title were kept in the saved state. */
    public static ContextualActionBar restoreState(Bundle state, AppCompatActivity activity, CabListener listener) {
        if (state == null || !state.containsKey(KEY_ATTACHER)) {
            return null;
        }
        ContextualActionBar cab = new ContextualActionBar(activity, state.getInt(KEY_ATTACHER));
        cab.menuRes = state.getInt(KEY_MENU);
        cab.backgroundRes = state.getInt(KEY_BACKGROUND);
        cab.title = state.getCharSequence(KEY_TITLE);
        return cab.start(listener);
    }
}
