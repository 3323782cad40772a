/*
 * Groups a context, a list of picked items, an extras bundle and a picker config builder into one
 * holder whose references are fixed at construction.
 */
package app.session;

import android.content.Context;
import android.os.Bundle;

import picker.PickerConfigBuilder;

import java.util.List;

import picker.PickedItem;

public class SessionArgs {

    private final Context context;
    private final List<PickedItem> items;
    private final Bundle extras;
    private final PickerConfigBuilder options;

    /**
     * Stores each argument as passed, with no null checks or copying.
     */
    public SessionArgs(Context context, List<PickedItem> items, Bundle extras, PickerConfigBuilder options) {
        this.context = context;
        this.items = items;
        this.extras = extras;
        this.options = options;
    }
}
