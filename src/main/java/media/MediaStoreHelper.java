/*
 * Deletes the file, then removes the external-volume media store rows whose DATA column equals its
 * absolute path.
 */
package media;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;

/**
 * Removes a file from the device together with its media store entry, so galleries stop listing it.
 */
public final class MediaStoreHelper {

    private MediaStoreHelper() {
    }

    public static void delete(ContentResolver resolver, File file) {
        // The path is taken before deletion and passed as a bound argument for an exact match.
        String[] args = {file.getAbsolutePath()};
        file.delete();
        resolver.delete(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), MediaStore.MediaColumns.DATA + "=?", args);
    }
}
