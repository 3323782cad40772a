// Stand-in for ExoPlayer's SimpleExoPlayer (not served on Maven Central). No renderer is rebuilt:
// prepare pulls the media through its source's DataSource on a loader thread, so the data path
// runs, and the surface shows nothing.
package com.google.android.exoplayer2;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleExoPlayer {

    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private boolean playWhenReady;

    private SimpleExoPlayer() {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        // Nothing is drawn by the stand-in.
    }

    public void prepare(final MediaSource mediaSource) {
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("SimpleExoPlayer", "loaded " + mediaSource.load() + " bytes");
                } catch (Exception e) {
                    Log.e("SimpleExoPlayer", "source error", e);
                }
            }
        });
    }

    /**
     * Only stored here and never read; in ExoPlayer it starts or pauses playback once the media is
     * ready.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void release() {
        loader.shutdownNow();
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }
}
