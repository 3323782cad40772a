/*
 * A single callback; position is the tapped cell's index in its strip.
 */
package viewer;

/**
 * Told which thumbnail of a strip was tapped.
 */
public interface OnThumbnailClickListener {
    void onThumbnailClick(int position);
}
