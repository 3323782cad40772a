/*
 * Shows preview images from in-memory byte arrays in a strip and reports the position of a tapped
 * thumbnail to an OnThumbnailClickListener. Glide decodes each entry straight into the holder's
 * image view.
 */
package app.vault.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvovan.secure.lock.R;

import java.util.ArrayList;

import viewer.OnThumbnailClickListener;
import viewer.PreviewViewHolder;

public class VideoStripAdapter extends RecyclerView.Adapter<PreviewViewHolder> {

    Activity activity;
    ArrayList<byte[]> items;
    int selectedIndex = -1;
    OnThumbnailClickListener listener;

    public VideoStripAdapter(Activity activity, ArrayList<byte[]> items, OnThumbnailClickListener l){
        this.activity = activity;
        this.items = items;
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        Glide.with(this.activity).load(items.get(position)).into(holder.image);

        // Each bind replaces the listener, and the call has no null check, so the l passed to the
        // constructor must not be null.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onThumbnailClick(position);
            }
        });
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // With a null parent, the inflated root's layout_ attributes are ignored, so the item's
        // width and height come from the layout manager's defaults.
        PreviewViewHolder imagePreviewViewHolder = new PreviewViewHolder(layoutInflater.inflate(R.layout.z_item_video_horizontal, null));
        return imagePreviewViewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
