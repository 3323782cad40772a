/*
 * Fills each row of the rationale dialog's list with one permission name from the list given to
 * the constructor.
 */
package app.vault.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovan.secure.lock.R;

import java.util.List;

/**
 * The rationale dialog's list: one row per permission name.
 */
public class PermissionNamesAdapter extends RecyclerView.Adapter<PermissionNamesAdapter.ViewHolder> {

    private final Context context;
    private final List<String> names;

    public PermissionNamesAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches row views itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_permission_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row's text is the list entry shown as it is, with no formatting.
        holder.name.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * The holder looks up the text view once, so binding a recycled row only sets its text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtPermissionName);
        }
    }
}
