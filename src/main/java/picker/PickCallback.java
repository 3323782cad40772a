/*
 * The picker calls onAction once with a result of type T.
 */
package picker;

/**
 * Receives the picker's outcome: the chosen items, or a message when it was cancelled.
 */
public interface PickCallback<T> {
    void onAction(T result);
}
