/*
 * Binds each file of the list to a small image, reading and decrypting its bytes again on every
 * bind. All rows except selectedPosition are dimmed, and taps are reported to the listener by
 * position. setSelectedPosition moves the highlight and rebinds every row.
 */
package gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.bumptech.glide.Glide;
import com.evvovan.secure.lock.R;

import java.io.File;
import java.util.ArrayList;

import util.BytesDecryptor;
import viewer.OnThumbnailClickListener;
import viewer.PreviewViewHolder;

/**
 * The viewer's strip of small photos; the one shown in the pager is highlighted and a tap pages
 * to the tapped one.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<PreviewViewHolder> {
    private final Context context;
    private final ArrayList<File> files;
    private final OnThumbnailClickListener listener;
    /**
     * Index of the highlighted row; it starts at 0, so the first item is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition;

    public ThumbnailAdapter(Context context, ArrayList<File> files, OnThumbnailClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // The refresh covers every row, so both the previously highlighted row and the new one are
        // redrawn.
        notifyDataSetChanged();
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.z_item_image_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, final int position) {
        byte[] stored = FileIOUtils.readFile2BytesByStream(files.get(position));
        if (stored != null) {
            Glide.with(context).load(BytesDecryptor.decrypt(stored)).into(holder.image);
        }
        // Example: with selectedPosition 2, row 2 draws at full opacity and rows 0, 1 and 3 at
        // 0.5.
        holder.image.setAlpha(position == selectedPosition ? 1.0f : 0.5f);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time; every notifyDataSetChanged rebinds
                // the rows, so the value stays current as long as list changes go through it.
                listener.onThumbnailClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
