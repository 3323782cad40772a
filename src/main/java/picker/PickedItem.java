/*
 * Pair of paths fixed at construction. PickerActivity builds one per checked entry: for a photo it
 * passes the same path twice, and for a video the path of the cached JPEG.
 */
package picker;

/**
 * One item chosen in the picker: the file's path and the path of an image that previews it (the
 * file itself for a photo, a frame written by the picker for a video).
 */
public class PickedItem {
    private final String path;
    private final String previewPath;

    public PickedItem(String path, String previewPath) {
        this.path = path;
        this.previewPath = previewPath;
    }

    public String getPath() {
        return path;
    }

    public String getPreviewPath() {
        return previewPath;
    }
}
