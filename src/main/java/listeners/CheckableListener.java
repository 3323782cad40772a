package listeners;

/**
 * Told when the check state of a grid item changes, so the item can be redrawn.
 */
public interface CheckableListener {
    void onItemCheckedChanged(int position, boolean isChecked);
}
