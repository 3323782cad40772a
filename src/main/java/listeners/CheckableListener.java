/*
 * Lets a vault grid adapter serve the drag-select list with one method: setSelected calls pass
 * straight to onItemCheckedChanged with the same index and state, and isIndexSelectable accepts
 * any index.
 */
package listeners;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;

/**
 * A vault grid's adapter as the drag-select list needs it: told when an item's check state
 * changes, so the item is redrawn; every item may be selected.
 */
public interface CheckableListener extends IDragSelectAdapter {
    void onItemCheckedChanged(int position, boolean isChecked);

    @Override
    default void setSelected(int index, boolean selected) {
        onItemCheckedChanged(index, selected);
    }

    @Override
    default boolean isIndexSelectable(int index) {
        return true;
    }
}
