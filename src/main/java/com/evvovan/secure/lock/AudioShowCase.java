/*
 * Lists the files in audiosDir through a FileLoadTask. loadEncryptedFiles fills audioFiles, and
 * onFilesLoaded turns those files into list rows. A tap reads the chosen file, decrypts it with
 * BytesDecryptor into one temp file, and plays that file on a single shared MediaPlayer.
 */
package com.evvovan.secure.lock;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import loader.FileLoadListener;
import loader.FileLoadTask;
import qa.LockStateChecker;
import util.BytesDecryptor;

/**
 * The audio files that ShareIntent hides in audiosDir; a tapped one is decoded to a temp file and
 * played.
 */
public class AudioShowCase extends LockBaseActivity implements FileLoadListener {

    ListView audioList;
    LockStateChecker themeHelper;
    /**
     * One player is reused for every playback and released in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    List<File> audioFiles = new ArrayList<>();

    @Override
    public void createAppDir() {
        FileUtils.createOrExistsDir(audiosDir);
    }

    @Override
    public void loadEncryptedFiles() {
        // onFilesLoaded builds the row names from the list this assigns.
        audioFiles = FileUtils.listFilesInDir(audiosDir);
    }

    @Override
    public void onLoadProgress(int progress) {
    }

    @Override
    public void onFilesLoaded(String result) {
        List<String> names = new ArrayList<>();
        for (File file : audioFiles) {
            names.add(file.getName());
        }
        // Row indexes match audioFiles indexes, and play relies on that.
        audioList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    void play(int index) {
        // The same temp file is overwritten on each play, so only one decoded track exists at a
        // time.
        File temp = new File(tempDirectory, "temp_audio");
        // Reads the stored bytes, decrypts them and writes the result before the player opens the
        // path.
        FileIOUtils.writeFileFromBytesByStream(temp, BytesDecryptor.decrypt(FileIOUtils.readFile2BytesByStream(audioFiles.get(index))));
        try {
            // reset returns a player that was already used to its idle state, so setDataSource is
            // allowed again.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(temp.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // Playback failures are only logged; the user sees nothing.
            Log.e(logTag, "audio playback failed", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that views inflated later use it.
        themeHelper = new LockStateChecker(this);
        if (themeHelper.isNightMode()) {
            themeHelper.applyTheme(R.style.AppTheme_Base_Night);
        } else {
            themeHelper.applyTheme(R.style.AppTheme_Base_Light);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_show_case);
        audioList = findViewById(R.id.audio_list);
        // The empty view shows while the list has no rows, including before loading finishes.
        audioList.setEmptyView(findViewById(R.id.audio_empty));
        audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        FileLoadTask loadFiles = new FileLoadTask(this);
        // The listener is set before execute, so the task can report back to this screen.
        loadFiles.listener = this;
        loadFiles.execute();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }
}
