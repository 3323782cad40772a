/*
 * Looks up the thumbnail ImageView once in the constructor and keeps it in the public field, so
 * binding code sets images without further lookups.
 */
package viewer;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovan.secure.lock.R;

/**
 * One cell of a thumbnail strip: its item layout holds an ImageView with the id thumbnail_image.
 */
public class PreviewViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public PreviewViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.thumbnail_image);
    }
}
