/*
 * Shows image files as a three-column grid of square cells, decrypting each file off the main
 * thread and marking selected cells. Binding a cell starts a background task that reads the file
 * at that position from fileList and tries to decrypt it. Glide then draws the bytes on the main
 * thread. Selection is a list of positions owned by the adapter: toggleSelection and
 * clearSelection change it, redraw the affected rows and report the new count to the
 * SelectionListener. Taps and long presses are only forwarded to that listener, and nothing here
 * toggles selection on its own.
 */
package app.vault.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvovan.secure.lock.R;
import com.evvovan.secure.lock.ShowCase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listeners.CheckableListener;
import util.BytesDecryptor;
import com.blankj.utilcode.util.ScreenUtils;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> implements CheckableListener {
    private List<File> files;

    boolean selectAll = false;
    private SelectionListener listener;
    /**
     * Positions, not files, kept in the order they were first selected; each bind reads it to pick
     * the cell's overlay and alpha.
     */
    private List<Integer> selectedPositions;

    boolean inSelectMode = false;


    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView image;
        private final SelectionListener listener;
        private ImageView overlay;
        ViewGroup loadingView;

        public ImageHolder(View itemView, SelectionListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            image = (ImageView) itemView.findViewById(R.id.image_card);
            overlay = (ImageView) itemView.findViewById(R.id.image_card_overlay);
            this.loadingView = (ViewGroup) itemView.findViewById(R.id.loadingView);

        }



        @Override
        public void onClick(View v) {
            if (listener != null) {
                // This may be RecyclerView.NO_POSITION (-1) while the item is being removed or the
                // data is changing, so the listener has to handle it.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so a normal click isn't also delivered.
            return true;
        }

    }

    private Context context;
    private ArrayList<File> fileList;

    /**
     * Reads the static ShowCase.imageFiles list, not this adapter's fileList, and returns null
     * when that list is null or pos is outside 0 to size-1.
     */
    public File getShowCaseFile(int pos) {
        if (ShowCase.imageFiles != null && pos >= 0 && pos < ShowCase.imageFiles.size()) {
            return ShowCase.imageFiles.get(pos);
        }
        return null;
    }

    public void clearSelection() {
        // With nothing selected there are no rows to redraw and no count change to report.
        if (selectedPositions.isEmpty()) return;
        selectedPositions.clear();
        // The whole grid is refreshed because any visible row may have been selected.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(0);
        }
    }




    public interface SelectionListener {

        void onItemClick(int position);

        void onItemLongClick(int position);

        void onSelectionChanged(int count);
    }

    public ImageGridAdapter(Context context, ArrayList<File> filesList, SelectionListener listener) {
        this.files = new ArrayList(32);
        this.selectedPositions = new ArrayList(16);
        this.listener = listener;
        this.context = context;
        fileList = filesList;

    }

    public List<Integer> getSelectedPositions() {
        // The live list is returned, so a caller that edits it changes the selection without any
        // row being redrawn.
        return selectedPositions;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onBindViewHolder(ImageHolder photoHolder, int i) {

        // If starting the task throws, the exception is swallowed and binding goes on to the
        // selection styling below, so the cell gets no new image.
        try {
            new AsyncTask<Void, Void, byte[]>() {
                @Override
                protected void onPostExecute(byte[] bArr) {
                    // A holder rebound to another position meanwhile is filled by that position's load.
                    if (photoHolder.getAdapterPosition() != i) {
                        return;
                    }
                    photoHolder.loadingView.setVisibility(View.GONE);

                    // Glide decodes at 200 by 200 pixels whatever the cell size, which keeps
                    // decoded bitmaps small.
                    RequestOptions photoScaler = new RequestOptions().override(200, 200);

                    // The cast needs the constructor's context to be an Activity, and Glide is
                    // skipped once that activity is finishing or destroyed.
                    if (context != null && com.blankj.utilcode.util.ActivityUtils.isActivityAlive((Activity) context)) {
                        Glide.with(context).load(bArr).apply(photoScaler).into(photoHolder.image);
                    }
                }

                @Override
                protected byte[] doInBackground(Void... voidArr) {
                    // Reads the whole file into memory on the background thread, using the
                    // position captured at bind time.
                    byte[] bytes = com.blankj.utilcode.util.FileIOUtils.readFile2BytesByStream(fileList.get(i));
                    // Fall back to the raw bytes when decryption fails
                    try {
                        return BytesDecryptor.decrypt(bytes);
                    } catch (Exception e) {
                        return bytes;
                    }
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread before the read starts, so the spinner shows while
                    // the cell waits.
                    photoHolder.loadingView.setVisibility(View.VISIBLE);
                }
            }.execute(new Void[0]);
        }catch (Exception ignored){
        }

        // Recycled holders keep the last cell's look, so both branches set overlay and alpha
        // explicitly.
        if (selectedPositions.contains(i)) {
            photoHolder.overlay.setBackground(ContextCompat.getDrawable(context, R.drawable.checking));

            photoHolder.image.setAlpha(0.5f);
        } else {
            photoHolder.overlay.setBackground(null);
            photoHolder.image.setAlpha(1.0f);
        }

    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_card_image, viewGroup, false);
        // Three cells fill a row. On a 1080-pixel-wide screen, size is 358, and with a 1-pixel
        // margin on each side each cell takes 360, so 3 × 360 = 1080.
        int size = (ScreenUtils.getScreenWidth() / 3) - 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.setMargins(1, 1, 1, 1);
        inflate.setLayoutParams(layoutParams);
        return new ImageHolder(inflate,listener);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        // The row is redrawn from selectedPositions, so isChecked itself doesn't change the
        // selection.
        notifyItemChanged(position);
    }

    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // The Integer cast calls remove(Object) to drop the value. With [5], remove(5) taken
            // as an int would try to remove index 5 and throw IndexOutOfBoundsException.
            selectedPositions.remove((Integer) position);
        } else {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSelectionChanged(selectedPositions.size());
        }
    }
}
