/*
 * Background task that encrypts a local file into a target file with a ready-initialized Cipher,
 * then asks the user on the UI thread whether to delete the original. doInBackground streams the
 * source through a CipherOutputStream. On failure it cancels itself so onCancelled removes the
 * partial output; otherwise onPostExecute shows the dialog. The Cipher must already be in encrypt
 * mode with its key and IV set, as VideoKeyManager.encryptFileAsync prepares it.
 */
package mimera;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.evvovan.secure.lock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import media.MediaStoreHelper;

import na.LockPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class VideoEncryptTask extends AsyncTask<Void, Void, Void> {

    private File outputFile;
    private Cipher cipher;
    private Context context;
    private String url;
    LockPreferences prefs;

    public VideoEncryptTask(Context context, String url, File outputFile, Cipher cipher) {
        // encryptFile opens this value as a local file path, so a null or empty value is rejected
        // here before any work starts.
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("You need to supply a url to a clear MP4 file to download and encrypt, or modify the code to use a local encrypted mp4");
        }
        this.url = url;
        this.outputFile = outputFile;
        this.cipher = cipher;
        this.context = context;

        prefs = new LockPreferences(context);
    }

    private void encryptFile() throws IOException {
        FileInputStream downloadedStream = new FileInputStream(this.url);

        FileOutputStream outputStream = new FileOutputStream(this.outputFile);
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, this.cipher);

        // Data moves in 1 MiB blocks; the last read may be shorter, so only len bytes are written
        // each time.
        byte[] buffer = new byte[1024*1024]; //chunks

        int len;
        while ((len = downloadedStream.read(buffer)) != -1) {
            cipherOutputStream.write(buffer, 0, len);
        }

        downloadedStream.close();
        // Closing the cipher stream finishes the cipher, writing any remaining output, and closes
        // the underlying file stream; the input is closed first.
        cipherOutputStream.close();
    }

    void showMoveDialog(){
        // If the font asset is missing this throws, and onPostExecute then shows a toast instead
        // of the dialog.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AppFont.ttf");
        new MaterialDialog.Builder(context).onPositive(
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Removes the original from the media index and then from disk; the
                        // encrypted copy in outputFile is kept.
                        MediaStoreHelper.delete(context.getContentResolver(), FileUtils.getFileByPath(url));
                        FileUtils.delete(url);
                    }
                })
                .onNegative(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        }
                )
                .title("2131951757 " + outputFile.getName() + " 2131951840")
                .content(R.string.you_can_confirm_your_files_are_moved_to_vault_and_then_delete_from_phone_later).positiveText(R.string.delete_permanently)
                .negativeText(R.string.later)
                .theme(Theme.LIGHT)
                .typeface(typeface,typeface)
                .contentGravity(GravityEnum.START)
                .titleGravity(GravityEnum.START)
                .btnSelector(R.drawable.md_btn_selector_custom, DialogAction.POSITIVE).show();
    }


    @Override
    protected Void doInBackground(Void... voids) {
        //Background op to encrypt file
        try {
            encryptFile();
        } catch (Exception e) {
            e.printStackTrace();
            // Not stored: onCancelled runs instead of offering to delete the original.
            cancel(false);
        }
        return null;
    }

    @Override
    protected void onCancelled(Void result) {
        // A part-written copy would show as a broken video in the vault.
        FileUtils.delete(outputFile);
        ToastUtils.showShort(R.string.oops_some_error_occurred);
    }

    @Override
    protected void onPostExecute(Void result){
        // Any exception while building or showing the dialog is turned into the moved-to-lock
        // toast, since the file was already encrypted.
        try {
            showMoveDialog();
        }catch (Exception ignored){
            ToastUtils.showShort(R.string.files_moved_to_lock);
        }
    }
}
