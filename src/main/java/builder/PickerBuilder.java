/*
 * Collects picker options through chained setters that each return the builder. start() then
 * copies them into intent extras. The callbacks are copied into static fields of PickerActivity,
 * because an intent cannot carry them.
 */
package builder;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import app.style.ToolbarStyle;
import picker.PickCallback;
import picker.PickedItem;
import picker.PickerActivity;

/**
 * Sets up one run of the picker screen (columns, how many may be chosen, its style, the callbacks)
 * and starts it.
 */
public class PickerBuilder {
    private final Context context;
    private final int type;
    /**
     * Defaults are three columns and one selectable item.
     */
    private int columnCount = 3;
    private int selectCount = 1;
    /**
     * Left null unless widget() is called; it is still put in the extras.
     */
    private ToolbarStyle style;
    private boolean androidQ;
    private PickCallback<String> cancelCallback;
    private PickCallback<ArrayList<PickedItem>> resultCallback;

    public PickerBuilder(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public PickerBuilder columnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public PickerBuilder selectCount(int selectCount) {
        this.selectCount = selectCount;
        return this;
    }

    public PickerBuilder widget(ToolbarStyle style) {
        this.style = style;
        return this;
    }

    /** True above Android Q: video previews are then taken through the scoped-storage API. */
    public PickerBuilder setAndroidQ(Boolean androidQ) {
        this.androidQ = androidQ;
        return this;
    }

    public PickerBuilder onCancel(PickCallback<String> callback) {
        this.cancelCallback = callback;
        return this;
    }

    public PickerBuilder onResult(PickCallback<ArrayList<PickedItem>> callback) {
        this.resultCallback = callback;
        return this;
    }

    public void start() {
        // The callbacks are static, so a later start() replaces the ones of an earlier run.
        PickerActivity.resultCallback = resultCallback;
        PickerActivity.cancelCallback = cancelCallback;
        Intent intent = new Intent(context, PickerActivity.class);
        // Every option travels as an extra under a key that PickerActivity defines.
        intent.putExtra(PickerActivity.EXTRA_TYPE, type);
        intent.putExtra(PickerActivity.EXTRA_COLUMNS, columnCount);
        intent.putExtra(PickerActivity.EXTRA_COUNT, selectCount);
        intent.putExtra(PickerActivity.EXTRA_STYLE, style);
        intent.putExtra(PickerActivity.EXTRA_ANDROID_Q, androidQ);
        context.startActivity(intent);
    }
}
