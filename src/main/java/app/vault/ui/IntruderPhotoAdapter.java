/*
 * Shows intruder photo files as a three-column grid. A background task reads the file at the bound
 * position and tries to decrypt it. Glide then draws the bytes on the main thread, but only if the
 * holder still shows that position. There is no selection state. Tapping a photo opens a
 * full-screen preview over the static IntruderPhotos.photoFiles list, starting at the tapped
 * position, in a black or white theme chosen by the dark-mode setting.
 */
package app.vault.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvovan.secure.lock.IntruderPhotos;
import com.evvovan.secure.lock.R;

import java.io.File;
import java.util.ArrayList;

import qa.LockStateChecker;
import util.BytesDecryptor;
import com.blankj.utilcode.util.ScreenUtils;
import viewer.ColorScheme;
import viewer.ImagePreviewBuilder;

public class IntruderPhotoAdapter extends RecyclerView.Adapter<IntruderPhotoAdapter.PhotoHolder> {

    private Context context;
    private ArrayList<File> files;

    public IntruderPhotoAdapter(Context context, ArrayList<File> filesList) {
        this.context = context;
        files = filesList;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onBindViewHolder(PhotoHolder photoHolder, int i) {

        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPostExecute(byte[] bArr) {
                // A holder recycled for another position meanwhile keeps its newer load.
                if (photoHolder.getAdapterPosition() != i) return;
                photoHolder.loadingView.setVisibility(View.GONE);
                // The cast needs context to be a non-null Activity. No size override is applied
                // here, so Glide sizes the image to the target view.
                if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive((Activity) context)) {
                    Glide.with(context).load(bArr).into(photoHolder.image);
                }
            }

            @Override
            protected byte[] doInBackground(Void... voidArr) {
                // Reads the whole file into memory off the main thread, using the position
                // captured at bind time.
                byte[] bytes = com.blankj.utilcode.util.FileIOUtils.readFile2BytesByStream(files.get(i));
                // Fall back to the raw bytes when decryption fails
                try {
                    return BytesDecryptor.decrypt(bytes);
                } catch (Exception e) {
                    return bytes;
                }
            }

            @Override
            protected void onPreExecute() {
                photoHolder.loadingView.setVisibility(View.VISIBLE);
            }
        }.execute(new Void[0]);

        // Each bind replaces the previous listener, so a recycled holder opens the preview at its
        // current position.
        photoHolder.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A new LockStateChecker is built on each tap, so the dark-mode flag is
                        // read at that moment.
                        LockStateChecker lockStateChecker = new LockStateChecker(context);

                        if (lockStateChecker.isDarkModeEnabled()) {
                            // startPosition i is an index into IntruderPhotos.photoFiles, not into
                            // this adapter's files list.
                            ImagePreviewBuilder.from((Activity) context, IntruderPhotos.photoFiles).backgroundColor(ColorScheme.BLACK).startPosition(i).title(context.getString(R.string.intruder)).mode(1).textColor(ColorScheme.WHITE).show();
                        } else {
                            // Light theme uses a white background, black text and mode 0 in place
                            // of 1.
                            ImagePreviewBuilder.from((Activity) context, IntruderPhotos.photoFiles).backgroundColor(ColorScheme.WHITE).startPosition(i).title(context.getString(R.string.intruder)).mode(0).textColor(ColorScheme.BLACK).show();
                        }

                    }
                }

        );
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_card_image, viewGroup, false);
        // Same sizing as the other grids: screen width split in three, minus 2 pixels for the
        // 1-pixel margins on each side.
        int size = (ScreenUtils.getScreenWidth() / 3) - 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.setMargins(1, 1, 1, 1);
        inflate.setLayoutParams(layoutParams);
        return new PhotoHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Holds the thumbnail view and the spinner container that onPreExecute shows and onPostExecute
     * hides.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        ViewGroup loadingView;

        public PhotoHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_card);
            this.loadingView = (ViewGroup) view.findViewById(R.id.loadingView);
        }
    }
}
