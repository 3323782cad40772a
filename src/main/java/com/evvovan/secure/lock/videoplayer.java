/*
 * Runs one player per screen and feeds it each chosen video through a decrypting data source.
 * onCreate prepares the key material, the player and the preview strip, then plays the index from
 * the intent (0 when the extra is missing). Every later tap goes through the same play method,
 * which re-prepares the existing player.
 */
package com.evvovan.secure.lock;

import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;

import app.vault.ui.VideoStripAdapter;
import mimera.EncryptedFileDataSourceFactory;
import mimera.VideoKeyManager;
import viewer.OnThumbnailClickListener;

/**
 * Plays VideoShowCase.videoFiles at the "position" extra, decrypting it on the fly, with the
 * previews in a strip below; a tapped preview switches the video.
 */
public class videoplayer extends LockBaseActivity implements OnThumbnailClickListener {

    /**
     * Created once in onCreate and reused for every video; it is released only in onDestroy.
     */
    SimpleExoPlayer player;
    EncryptedFileDataSourceFactory dataSourceFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        // Sets VideoKeyManager's cipher, key and iv from the stored key.
        new VideoKeyManager(this);
        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(findViewById(R.id.video_surface));

        RecyclerView strip = findViewById(R.id.video_strip);
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new VideoStripAdapter(this, VideoShowCase.previewBytes, this));

        play(getIntent().getIntExtra("position", 0));
    }

    /**
     * position indexes VideoShowCase.videoFiles directly, so it must be in range, and the strip
     * must list previews in that same order for a tap to play the matching file.
     */
    void play(int position) {
        File video = VideoShowCase.videoFiles.get(position);
        DataSpec dataSpec = new DataSpec(Uri.fromFile(video));
        // A new factory per video carries the current key material and this video's DataSpec.
        dataSourceFactory = new EncryptedFileDataSourceFactory(VideoKeyManager.decryptCipher, VideoKeyManager.secretKey, VideoKeyManager.ivSpec, dataSpec);
        // prepare replaces whatever was playing, so a tap switches videos without releasing the
        // player.
        player.prepare(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(dataSpec.uri));
        player.setPlayWhenReady(true);
    }

    @Override
    public void onThumbnailClick(int position) {
        play(position);
    }

    @Override
    protected void onDestroy() {
        // After release the player can't be used again, so this must stay the last use of it.
        player.release();
        super.onDestroy();
    }
}
