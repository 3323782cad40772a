/*
 * Sets up the picker: with wraps a context, and image or video hands it to a PickerBuilder with
 * the matching type constant. The static config starts as a builder holding a plain PickerFilter,
 * and initialize replaces it for the whole app. PickerActivity reads it through getConfig when it
 * lists media.
 */
package picker;

import android.content.Context;

import builder.PickerBuilder;

/**
 * Entry to the picker screen: Picker.with(context).image() or .video() gives the builder that
 * starts it.
 */
public class Picker {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * Static, so one initialize call affects every later picker; a custom filter takes effect only
     * if it is set before a picker lists media.
     */
    private static PickerConfigBuilder config = PickerConfigBuilder.newBuilder(null);
    private final Context context;

    private Picker(Context context) {
        this.context = context;
    }

    public static void initialize(PickerConfigBuilder pickerConfig) {
        config = pickerConfig;
    }

    static PickerConfigBuilder getConfig() {
        return config;
    }

    public static Picker with(Context context) {
        return new Picker(context);
    }

    public PickerBuilder image() {
        return new PickerBuilder(context, TYPE_IMAGE);
    }

    public PickerBuilder video() {
        return new PickerBuilder(context, TYPE_VIDEO);
    }
}
