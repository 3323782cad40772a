// Stand-in for the file picker library's NormalFilePickActivity (not served on Maven Central): lists
// the files under external storage whose suffix is in the "Suffix" extra, lets up to "MaxNumber" be
// checked, and returns them as the "ResultPickFILE" list of NormalFile.
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvovan.secure.lock.R;
import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Walks the external storage folders on the main thread, where the library's picker loads its
 * files through the media store.
 */
public class NormalFilePickActivity extends Activity {

    private final List<File> files = new ArrayList<>();
    private ListView list;
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_file_pick);
        maxNumber = getIntent().getIntExtra("MaxNumber", 9);
        collect(Environment.getExternalStorageDirectory(), Arrays.asList(getIntent().getStringArrayExtra("Suffix")));

        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        list = findViewById(R.id.file_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A check past maxNumber is silently undone here; the library's picker shows a
                // toast instead.
                if (list.getCheckedItemCount() > maxNumber) {
                    list.setItemChecked(position, false);
                }
            }
        });
        findViewById(R.id.file_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<NormalFile> picked = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        // Only the path is set, where the library's picker also fills the name,
                        // size and other fields.
                        NormalFile file = new NormalFile();
                        file.setPath(files.get(i).getAbsolutePath());
                        picked.add(file);
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
                finish();
            }
        });
    }

    /** Walks dir, skipping hidden entries, and keeps the files whose suffix is wanted. */
    private void collect(File dir, List<String> suffixes) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, suffixes);
            } else {
                String name = child.getName();
                String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
                if (suffixes.contains(suffix)) {
                    files.add(child);
                }
            }
        }
    }
}
