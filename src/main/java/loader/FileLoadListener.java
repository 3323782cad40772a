/*
 * Callbacks made by FileLoadTask in this order: createAppDir, loadEncryptedFiles, any
 * onLoadProgress, then onFilesLoaded.
 */
package loader;

/**
 * Receives the steps of a {@link FileLoadTask}: the folder is prepared and the progress and the end
 * are reported on the main thread, the files are loaded on a background thread.
 */
public interface FileLoadListener {
    void createAppDir();

    void loadEncryptedFiles();

    void onLoadProgress(int progress);

    void onFilesLoaded(String result);
}
