/*
 * Runs a FileLoadListener's folder setup, background load and completion in AsyncTask order, and
 * passes the first execute argument through as the result.
 */
package loader;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Loads a vault folder for a screen: the listener prepares the folder before the load, loads its
 * files in the background and hears about the progress and the end on the main thread.
 */
public class FileLoadTask extends AsyncTask<String, Integer, String> {
    /**
     * Must be set before execute: every callback goes to it with no null check.
     */
    public FileLoadListener listener;

    /** The screen that starts the load; the callbacks go to {@link #listener}. */
    public FileLoadTask(Context context) {
    }

    @Override
    protected void onPreExecute() {
        listener.createAppDir();
    }

    @Override
    protected String doInBackground(String... params) {
        listener.loadEncryptedFiles();
        // The first execute argument comes back unchanged to onFilesLoaded; with no arguments the
        // result is null.
        return params.length > 0 ? params[0] : null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onLoadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onFilesLoaded(result);
    }
}
