/*
 * Shows vault documents as rows of name and extension. Position i pairs the i-th entry of the
 * bytes list with the i-th file in DocumentsShowCase.imageFiles. Taps and long presses go to the
 * listener. The listener drives toggleSelection, which keeps selected positions, redraws the row
 * and reports the new count.
 */
package app.vault.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.evvovan.secure.lock.DocumentsShowCase;
import com.evvovan.secure.lock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listeners.CheckableListener;

/**
 * One row per vault document: its name and type from DocumentsShowCase.imageFiles and its decoded
 * bytes. Selection is kept as adapter positions, as in the image grid.
 */
public class ImageGridAdapter2 extends RecyclerView.Adapter<ImageGridAdapter2.DocumentHolder> implements CheckableListener {

    private Context context;
    /**
     * Decoded document contents, one entry per row; this list's size is the item count.
     */
    private ArrayList<byte[]> bytes;
    /**
     * This is the same list object as DocumentsShowCase.imageFiles, not a copy.
     */
    private List<File> files;
    private Listener listener;
    private List<Integer> selectedPositions = new ArrayList<>();

    public interface Listener {

        void onItemClick(int position);

        void onItemLongClick(int position);

        void onSelectionChanged(int count);
    }

    public ImageGridAdapter2(Context context, ArrayList<byte[]> bytes, Listener listener) {
        this.context = context;
        this.bytes = bytes;
        // Taken with the bytes, so names stay paired with them when DocumentsShowCase reloads.
        this.files = DocumentsShowCase.imageFiles;
        this.listener = listener;
    }

    public File getFile(int pos) {
        // Looked up by the same position as the bytes, so both lists must stay in the same order.
        return files.get(pos);
    }

    public byte[] getBytes(int pos) {
        return bytes.get(pos);
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void clearSelection() {
        // Returns early when nothing is selected, so no redraw or listener call happens.
        if (selectedPositions.isEmpty()) return;
        selectedPositions.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(0);
        }
    }

    /**
     * Adds the position if it is absent and removes it if present. For example, with [2, 5],
     * toggling 5 leaves [2] and reports a count of 1.
     */
    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // The cast removes by value, not by index.
            selectedPositions.remove((Integer) position);
        } else {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSelectionChanged(selectedPositions.size());
        }
    }

    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        // Only redraws the row. The selection list is changed here only through toggleSelection or
        // clearSelection.
        notifyItemChanged(position);
    }

    @Override
    public DocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentHolder(LayoutInflater.from(context).inflate(R.layout.item_document, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentHolder holder, int position) {
        File file = getFile(position);
        holder.name.setText(file.getName());
        holder.type.setText(FileUtils.getFileExtension(file));
        // Setting null clears the overlay on a recycled row that showed a previous selection.
        holder.overlay.setBackground(selectedPositions.contains(position) ? ContextCompat.getDrawable(context, R.drawable.checking) : null);
    }

    @Override
    public int getItemCount() {
        // The count comes from the bytes, so files must have at least as many entries or getFile
        // throws.
        return bytes.size();
    }

    class DocumentHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView name;
        private TextView type;
        private ImageView overlay;

        DocumentHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            name = itemView.findViewById(R.id.document_name);
            type = itemView.findViewById(R.id.document_type);
            overlay = itemView.findViewById(R.id.document_overlay);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Passes the holder's current adapter position to the listener.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        }
    }
}
