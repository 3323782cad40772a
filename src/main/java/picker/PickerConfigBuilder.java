/*
 * Holds the picker's file filter, starting with a plain PickerFilter; setFilter and build return
 * the same instance so calls chain, and the context given to newBuilder is not kept.
 */
package picker;

import android.content.Context;

import media.PickerFilter;

/**
 * The picker's app-wide setup, given to {@link Picker#initialize}: which device files it may list.
 */
public class PickerConfigBuilder {
    private PickerFilter filter = new PickerFilter();

    private PickerConfigBuilder() {
    }

    public static PickerConfigBuilder newBuilder(Context context) {
        return new PickerConfigBuilder();
    }

    public PickerConfigBuilder setFilter(PickerFilter filter) {
        this.filter = filter;
        return this;
    }

    public PickerConfigBuilder build() {
        return this;
    }

    public PickerFilter getFilter() {
        return filter;
    }
}
