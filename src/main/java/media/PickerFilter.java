/*
 * A directory, a missing path or a zero-length file is rejected.
 */
package media;

import java.io.File;

/**
 * Decides which media store entries the picker lists: only files still on the device with content.
 */
public class PickerFilter {

    public boolean accept(File file) {
        return file.isFile() && file.length() > 0;
    }
}
