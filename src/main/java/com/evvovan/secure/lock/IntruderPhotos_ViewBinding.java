package com.evvovan.secure.lock;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import v1.DebouncingOnClickListener;
import v1.Utils;

public class IntruderPhotos_ViewBinding implements Unbinder {
    private IntruderPhotos target;

    private View enableView;

    public IntruderPhotos_ViewBinding(IntruderPhotos target, View source) {
        // Each target field is matched to the resource id next to it; some ids differ from the
        // field names, e.g. loadingView uses loading_layout.
        this.target = target;

        View view;
        target.intruder_recycler = Utils.c(source, R.id.intruder_recycler, "field 'intruder_recycler'", RecyclerView.class);
        target.convert = Utils.c(source, R.id.convert, "field 'convert'", Button.class);
        target.loadingView = Utils.b(source, R.id.loading_layout, "field 'loadingView'");
        target.noPhotosFound = Utils.b(source, R.id.noPhotosFound, "field 'noPhotosFound'");
        target.enable_layout = Utils.c(source, R.id.enable_intruder_layout, "field 'enable_layout'", LinearLayout.class);
        // Clicks on R.id.enable reach target.enable() through a DebouncingOnClickListener;
        // enableView keeps the view that got the listener.
        view = Utils.b(source, R.id.enable, "method 'enable'");
        enableView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enable();
            }
        });
    }

}
