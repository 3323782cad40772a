/*
 * A fluent builder. from creates it with the target intent, each setter adds one extra and returns
 * the same builder, and show starts the activity. Setters can come in any order. Any setter not
 * called leaves its extra absent from the intent.
 */
package viewer;

import android.app.Activity;
import android.content.Intent;

import com.evvovan.secure.lock.ShowCase;
import com.evvovan.secure.lock.TGallery.ZGalleryActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens ZGalleryActivity on a list of vault photos with the colours, title and start position given.
 * The viewer pages the list of the screen it was opened from (ShowCase's or the intruder photos).
 */
public class ImagePreviewBuilder {
    private final Activity activity;
    private final Intent intent;

    private ImagePreviewBuilder(Activity activity, ArrayList<File> files) {
        this.activity = activity;
        this.intent = new Intent(activity, ZGalleryActivity.class);
        // This is a reference comparison. It is true only when the caller passes the very
        // ArrayList object ShowCase.imageFiles, not an equal copy, so the intruder photo list
        // gives false.
        intent.putExtra("isShowcase", files == ShowCase.imageFiles);
    }

    public static ImagePreviewBuilder from(Activity activity, ArrayList<File> files) {
        return new ImagePreviewBuilder(activity, files);
    }

    public ImagePreviewBuilder backgroundColor(ColorScheme color) {
        intent.putExtra("bgColor", color);
        return this;
    }

    public ImagePreviewBuilder textColor(ColorScheme color) {
        intent.putExtra("toolbarTitleColor", color);
        return this;
    }

    /**
     * The index, within the paged list, of the photo the viewer opens on.
     */
    public ImagePreviewBuilder startPosition(int position) {
        intent.putExtra("selectedImgPos", position);
        return this;
    }

    public ImagePreviewBuilder title(String title) {
        intent.putExtra("title", title);
        return this;
    }

    /** The toolbar colour: 1 the night primary colour, anything else the regular one. */
    public ImagePreviewBuilder mode(int toolbarColorId) {
        intent.putExtra("toolbarColorId", toolbarColorId);
        return this;
    }

    /**
     * Can be called more than once; each call starts the viewer again with the same extras.
     */
    public void show() {
        activity.startActivity(intent);
    }
}
