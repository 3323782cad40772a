/*
 * Lists launcher apps with a lock mark. The starting selection is read once from AppLockManager in
 * the constructor. After that, selection lives in a list of positions, changed by row taps and by
 * the drag-select library through setSelected. Every change redraws only the affected rows.
 */
package app.vault.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.evvovan.secure.lock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ya.AppLockManager;

/**
 * One row per launcher app: icon, name and lock mark. A row is selected while its app is locked;
 * a tap toggles the selection and tells the listener, which stores the choice.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> implements IDragSelectAdapter {

    public interface Listener {

        void onItemClicked(int position);

        void onSelectionStarted(int position);

        void onSelectionChanged(int count);
    }

    private final Context context;
    private final List<ResolveInfo> apps;
    private final Listener listener;
    private final PackageManager packageManager;
    /**
     * Boxed row positions in the order they were selected. setSelected's early return keeps each
     * position in the list at most once.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();

    public AppListAdapter(Context context, List<ResolveInfo> apps, Listener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        packageManager = context.getPackageManager();
        // Rows whose package AppLockManager reports as locked start selected, so the list opens
        // showing the stored lock state.
        AppLockManager appLockManager = new AppLockManager(context);
        for (int i = 0; i < apps.size(); i++) {
            if (appLockManager.isLocked(apps.get(i).activityInfo.packageName)) {
                selectedPositions.add(i);
            }
        }
    }

    class AppHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView name;
        ImageView lockMark;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_label);
            lockMark = itemView.findViewById(R.id.app_lock_mark);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder's current position in the adapter, so taps stay correct after rows move.
            int position = getAdapterPosition();
            // The row is toggled first, so the listener sees the new state when it stores the
            // choice.
            setSelected(position, !isSelected(position));
            listener.onItemClicked(position);
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        ResolveInfo info = apps.get(position);
        holder.icon.setImageDrawable(info.loadIcon(packageManager));
        holder.name.setText(info.loadLabel(packageManager));
        // The mark follows selection, so any setSelected call redraws it through
        // notifyItemChanged.
        holder.lockMark.setImageResource(isSelected(position) ? R.drawable.ic_app_locked : R.drawable.ic_app_unlocked);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void setSelected(int position, boolean selected) {
        // Returning when nothing changes keeps duplicates out of the list and avoids redundant
        // redraws during a drag.
        if (selected == isSelected(position)) return;
        if (selected) {
            selectedPositions.add(position);
        } else {
            // The cast makes this remove the value rather than an index. With the list [1, 3],
            // remove(3) would look for index 3 and throw, while remove((Integer) 3) removes the
            // entry 3.
            selectedPositions.remove((Integer) position);
        }
        notifyItemChanged(position);
    }

    @Override
    public boolean isIndexSelectable(int position) {
        // Every row may be reached by drag selection.
        return true;
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public List<Integer> getSelectedPositions() {
        // Returns the adapter's own list, so later selection changes show up in it.
        return selectedPositions;
    }

    /** The app's package file. */
    public File getFileAt(int position) {
        // sourceDir is the path of the app's installed package file.
        return new File(apps.get(position).activityInfo.applicationInfo.sourceDir);
    }

    public void clearSelection() {
        if (selectedPositions.isEmpty()) return;
        selectedPositions.clear();
        // The whole list is redrawn because any number of rows may have been selected. The
        // listener is then told the new count of 0.
        notifyDataSetChanged();
        listener.onSelectionChanged(0);
    }
}
