package mimera;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.e_2;
import com.evvovan.secure.lock.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import media.MediaStoreHelper;

import utils.LockPreferences;

import y1.f_2;
import y1.p_2;

public class VideoEncryptTask extends AsyncTask<Void, Void, Void> {

    private File outputFile;
    private Cipher cipher;
    private Context context;
    private String url;
    LockPreferences prefs;

    public VideoEncryptTask(Context context, String url, File outputFile, Cipher cipher) {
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

        byte[] buffer = new byte[1024*1024]; //chunks

        int len;
        while ((len = downloadedStream.read(buffer)) != -1) {
            cipherOutputStream.write(buffer, 0, len);
        }

        downloadedStream.close();
        cipherOutputStream.close();
    }

    void showMoveDialog(){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AppFont.ttf");
        new f_2.d_2(context).q(
                new f_2.g_2() {
                    @Override
                    public void a(f_2 dialog, y1.b_2 which) {
                        MediaStoreHelper.delete(context.getContentResolver(), e_2.p(url));
                        e_2.h(url);
                    }
                })
                .p(
                        new f_2.g_2() {
                            @Override
                            public void a(f_2 dialog, y1.b_2 which) {
                            }
                        }
                )
                .w("2131951757 " + outputFile.getName() + " 2131951840")
                .h(R.string.you_can_confirm_your_files_are_moved_to_vault_and_then_delete_from_phone_later).r(R.string.delete_permanently)
                .m(R.string.later)
                .u(p_2.LIGHT)
                .y(typeface,typeface)
                .k(y1.e_2.START)
                .x(y1.e_2.START)
                .b(R.drawable.md_btn_selector_custom, y1.b_2.POSITIVE).t();
    }


    @Override
    protected Void doInBackground(Void... voids) {
        //Background op to encrypt file
        try {
            encryptFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        try {
            showMoveDialog();
        }catch (Exception ignored){
            ToastUtils.s(R.string.files_moved_to_lock);
        }
    }
}
