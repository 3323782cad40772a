/*
 * Shows videos as a three-column grid of thumbnails that Glide decodes from byte arrays already
 * held in memory, so there is no background task or loading view. Selection is a list of positions
 * owned by the adapter, changed through toggleSelection and clearSelection. These redraw rows and
 * report the count to the VideoSelectionListener. Cells forward taps and long presses to that
 * listener with their adapter position. getVideoBytes and getVideoFile look up the static
 * VideoShowCase lists by the same positions.
 */
package app.vault.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvovan.secure.lock.R;
import com.evvovan.secure.lock.VideoShowCase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listeners.CheckableListener;
import com.blankj.utilcode.util.ScreenUtils;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoHolder> implements CheckableListener {
    private List<File> files;

    boolean selectAll = false;
    private VideoSelectionListener listener;
    private List<Integer> selectedPositions;
    boolean inSelectMode = false;

    private Context context;
    /**
     * One encoded thumbnail per cell; its size is the item count.
     */
    private ArrayList<byte[]> videoBytes;


    public void clearSelection() {
        // With nothing selected there is nothing to redraw or report.
        if (selectedPositions.isEmpty()) return;
        selectedPositions.clear();
        // The whole grid is refreshed because any visible row may have been selected.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(0);
        }
    }

    public byte[] getVideoBytes(int pos) {
        // Indexes VideoShowCase.previewBytes directly, not this adapter's videoBytes, so pos must
        // be within that list or get throws IndexOutOfBoundsException.
        return VideoShowCase.previewBytes.get(pos);
    }

    public File getVideoFile(int pos) {
        // The same range rule holds for VideoShowCase.videoFiles.
        return VideoShowCase.videoFiles.get(pos);
    }

    public interface VideoSelectionListener {

        void onItemClick(int position);

        void onItemLongClick(int position);

        void onSelectionChanged(int count);
    }

    public VideoGridAdapter(Context context, ArrayList<byte[]> videoBytes, VideoSelectionListener listener) {
        this.context = context;
        this.files = new ArrayList<>(32);
        this.videoBytes = videoBytes;
        this.selectedPositions = new ArrayList<>(16);
        this.listener = listener;
    }

    public List<Integer> getSelectedPositions() {
        // The live list is returned, so edits by a caller change the selection without
        // notifyItemChanged.
        return selectedPositions;
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        // asBitmap makes Glide decode the bytes into a single still bitmap for the cell.
        Glide.with(context).asBitmap().load(videoBytes.get(position)).into(holder.image);
        new VideoView(context);

        // Recycled holders keep their last look, so both branches reset overlay and alpha.
        if (selectedPositions.contains(position)) {
            holder.overlay.setBackground(ContextCompat.getDrawable(context, R.drawable.checking));

            holder.image.setAlpha(0.5f);
        } else {
            holder.overlay.setBackground(null);
            holder.image.setAlpha(1.0f);
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The video cell layout must contain image_card and image_card_overlay, which VideoHolder
        // looks up.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_card_video, viewGroup, false);
        // Integer division splits the width in three; subtracting 2 leaves room for the 1-pixel
        // margins set below.
        int size = (ScreenUtils.getScreenWidth() / 3) - 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.setMargins(1, 1, 1, 1);
        inflate.setLayoutParams(layoutParams);
        return new VideoHolder(inflate,listener);
    }

    @Override
    public int getItemCount() {
        return videoBytes.size();
    }

    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        notifyItemChanged(position);
    }

    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // The cast picks remove(Object). With [3], this drops the value 3 rather than the
            // element at index 3.
            selectedPositions.remove((Integer) position);
        } else {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSelectionChanged(selectedPositions.size());
        }
    }


    class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView image;
        private final VideoSelectionListener listener;
        private ImageView overlay;

        public VideoHolder(View itemView, VideoSelectionListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            image = (ImageView) itemView.findViewById(R.id.image_card);
            overlay = (ImageView) itemView.findViewById(R.id.image_card_overlay);
        }



        @Override
        public void onClick(View v) {
            if (listener != null) {
                // This may be RecyclerView.NO_POSITION (-1) while the data is changing.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so onClick doesn't also fire.
            return true;
        }

    }

}
