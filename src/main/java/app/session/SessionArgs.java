package app.session;

import android.content.Context;
import android.os.Bundle;

import options.Options;

import java.util.List;

import items.Item;

/**
 * Holds the inputs for one session; every field is final and set only here.
 */
public class SessionArgs {

    private final Context context;
    private final List<Item> items;
    private final Bundle extras;
    private final Options options;

    public SessionArgs(Context context, List<Item> items, Bundle extras, Options options) {
        this.context = context;
        this.items = items;
        this.extras = extras;
        this.options = options;
    }
}
