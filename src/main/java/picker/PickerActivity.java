/*
 * Shows the media store's images or videos in a grid and collects the user's checks into a capped
 * list of paths. onCreate reads the intent extras, styles the toolbar, loads the paths through the
 * configured filter and builds the grid. Taps toggle paths in selected and refresh the count in
 * the title. cancel and done take the static callbacks and clear them before use, then finish the
 * screen. For videos, done first writes a preview JPEG per pick.
 */
package picker;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.evvovan.secure.lock.R;

import java.io.File;
import java.util.ArrayList;

import app.style.ToolbarStyle;

/**
 * The picker screen: lists the device's images or videos from the media store, newest first, lets
 * the user check up to the count asked and hands the chosen ones to the result callback; back or
 * the up arrow reports through the cancel callback.
 */
public class PickerActivity extends AppCompatActivity {
    public static final String EXTRA_TYPE = "picker_type";
    public static final String EXTRA_COLUMNS = "picker_columns";
    public static final String EXTRA_COUNT = "picker_count";
    public static final String EXTRA_STYLE = "picker_style";
    public static final String EXTRA_ANDROID_Q = "picker_android_q";

    /**
     * Static and set from outside before the screen opens; each is used at most once, since cancel
     * and done clear both before calling either.
     */
    public static PickCallback<ArrayList<PickedItem>> resultCallback;
    public static PickCallback<String> cancelCallback;

    /**
     * Every listed path in query order, newest first; the grid position indexes this list.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /**
     * Checked paths in tap order, which is also the order of the results; never longer than
     * selectCount.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int type;
    private int selectCount;
    private boolean androidQ;
    private ToolbarStyle style;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        type = getIntent().getIntExtra(EXTRA_TYPE, Picker.TYPE_IMAGE);
        // Defaults when extras are missing: one item, the image type, three columns and no
        // Q-specific thumbnail call.
        selectCount = getIntent().getIntExtra(EXTRA_COUNT, 1);
        androidQ = getIntent().getBooleanExtra(EXTRA_ANDROID_Q, false);
        int columns = getIntent().getIntExtra(EXTRA_COLUMNS, 3);
        // The lines below read from the style without a null check, so the intent must carry it.
        style = getIntent().getParcelableExtra(EXTRA_STYLE);

        toolbar = findViewById(R.id.picker_toolbar);
        setSupportActionBar(toolbar);
        getWindow().setStatusBarColor(style.getIconSize());
        toolbar.setBackgroundColor(style.getPadding());
        toolbar.setTitleTextColor(style.getIndicator().getColor().getDefaultColor());
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // The title needs both style and selectCount, so it is set only after both are read.
        updateTitle();

        // Paths load before the adapter is created, so the grid's first count includes them; the
        // query runs on the main thread.
        loadMedia();
        RecyclerView list = findViewById(R.id.picker_list);
        list.setLayoutManager(new GridLayoutManager(this, columns));
        // Each square cell's side is the screen width divided by columns, e.g. 1080 px over 3
        // gives 360 px.
        list.setAdapter(new MediaAdapter(getResources().getDisplayMetrics().widthPixels / columns));
    }

    private void loadMedia() {
        Uri uri = type == Picker.TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor leaves paths empty and the grid blank.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Rows without a path are skipped, and the configured filter drops files that are
            // missing or empty.
            if (path != null && Picker.getConfig().getFilter().accept(new File(path))) {
                paths.add(path);
            }
        }
        cursor.close();
    }

    private void updateTitle() {
        // Example: text "Select" with 2 of 5 checked gives "Select (2/5)".
        toolbar.setTitle(style.getText() + " (" + selected.size() + "/" + selectCount + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.picker_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.picker_done) {
            done();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        // Copying and clearing before the call means a callback that registers new callbacks for
        // another picker keeps them, and a second cancel or done can't fire the old one.
        PickCallback<String> callback = cancelCallback;
        clearCallbacks();
        if (callback != null) {
            callback.onAction(getString(R.string.picker_cancelled));
        }
        finish();
    }

    private void done() {
        // Done with nothing checked is reported as a cancel.
        if (selected.isEmpty()) {
            cancel();
            return;
        }
        ArrayList<PickedItem> items = new ArrayList<>();
        for (String path : selected) {
            // Video previews are written here on the main thread, one per pick; a photo serves as
            // its own preview.
            items.add(new PickedItem(path, type == Picker.TYPE_VIDEO ? writePreview(path) : path));
        }
        PickCallback<ArrayList<PickedItem>> callback = resultCallback;
        clearCallbacks();
        if (callback != null) {
            callback.onAction(items);
        }
        finish();
    }

    private static void clearCallbacks() {
        resultCallback = null;
        cancelCallback = null;
    }

    /** A frame of the video as a JPEG in the cache folder; a grey frame when none can be taken. */
    private String writePreview(String path) {
        Bitmap frame = null;
        try {
            // The File-and-Size call needs API 29 (Q) and the flag; otherwise the path-based call
            // with MINI_KIND is used. A null return and any exception are handled alike.
            if (androidQ && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                frame = ThumbnailUtils.createVideoThumbnail(new File(path), new Size(512, 384), null);
            } else {
                frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            }
        } catch (Exception e) {
            frame = null;
        }
        if (frame == null) {
            // Fallback is a 96×96 solid grey bitmap, so every video still gets a preview path.
            frame = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        }
        // Named after the video's file name without its extension, e.g. clip.mp4 gives clip.jpg in
        // the cache folder.
        File preview = new File(getCacheDir(), FileUtils.getFileNameNoExtension(path) + ".jpg");
        ImageUtils.save(frame, preview, Bitmap.CompressFormat.JPEG);
        return preview.getPath();
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {
        /**
         * Pixel size used for both the width and the height of every cell.
         */
        private final int cellSize;

        MediaAdapter(int cellSize) {
            this.cellSize = cellSize;
        }

        @Override
        public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PickerActivity.this).inflate(R.layout.picker_item, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
            return new MediaHolder(view);
        }

        @Override
        public void onBindViewHolder(final MediaHolder holder, int position) {
            final String path = paths.get(position);
            Glide.with(PickerActivity.this).load(new File(path)).into(holder.image);
            // The check state is read from selected rather than kept in the holder, so a recycled
            // cell shows the right state.
            holder.check.setChecked(selected.contains(path));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked item is unchecked; an unchecked one is added only below the cap.
                    // Example: with selectCount 3 and three checked, tapping a fourth leaves its
                    // box unchecked.
                    if (selected.contains(path)) {
                        selected.remove(path);
                    } else if (selected.size() < selectCount) {
                        selected.add(path);
                    }
                    holder.check.setChecked(selected.contains(path));
                    updateTitle();
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }

    private class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        MediaHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picker_image);
            check = itemView.findViewById(R.id.picker_check);
            // Every checkbox is tinted from the style's text color list.
            CompoundButtonCompat.setButtonTintList(check, style.getTextColor());
        }
    }
}
