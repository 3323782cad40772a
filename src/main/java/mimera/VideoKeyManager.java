/*
 * Keeps one AES-CTR key and IV in static fields, derived from a string saved in LockPreferences
 * under "VideoKey" and created once on first use. Each construction reloads those statics.
 * decryptFile and encryptFileAsync then build fresh ciphers from them, and encryptFileAsync hands
 * its encrypt cipher to VideoEncryptTask. CTR mode is symmetric, so the same key and IV both
 * encrypt and decrypt, and files stay readable only while the stored string is unchanged.
 */
package mimera;

import android.content.Context;
import android.util.Base64;

import com.blankj.utilcode.util.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import na.LockPreferences;

public class VideoKeyManager {

    Context context;
    /**
     * Static, so every instance and any other code share whichever key the last constructor
     * loaded.
     */
    public static SecretKeySpec secretKey;
    public static IvParameterSpec ivSpec;
    public static Cipher decryptCipher;

    public VideoKeyManager(Context context) {
        this.context = context;
        initKey();
    }

    private void initKey() {
        LockPreferences preferences = new LockPreferences(context);
        if (!preferences.contains("VideoKey")) {
            SecureRandom random = new SecureRandom();
            byte[] key = new byte[16];
            byte[] iv = new byte[16];
            random.nextBytes(key);
            random.nextBytes(iv);
            // Base64 of 12 random bytes is 16 characters with no padding, so getBytes below yields
            // 16 bytes: a 128-bit AES key and the 16-byte IV that CTR requires.
            String secretKeyString = Base64.encodeToString(key, 0, 12, Base64.NO_WRAP);
            String ivString = secretKeyString;

            byte[] keyBytes = secretKeyString.getBytes();
            byte[] ivBytes = ivString.getBytes();

            // Only this encoded string is saved; the else branch rebuilds both specs from it, so
            // it must stay identical across launches.
            preferences.putString("VideoKey", secretKeyString);

            secretKey = new SecretKeySpec(keyBytes, "AES");
            ivSpec = new IvParameterSpec(ivBytes);

            try {
                decryptCipher = Cipher.getInstance("AES/CTR/NoPadding");
                decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            String keyv = preferences.getString("VideoKey");

            byte[] keyBytes = keyv.getBytes();
            byte[] ivBytes = keyv.getBytes();

            secretKey = new SecretKeySpec(keyBytes, "AES");
            ivSpec = new IvParameterSpec(ivBytes);

            try {
                decryptCipher = Cipher.getInstance("AES/CTR/NoPadding");
                decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void decryptFile(String inputFilePath, String outputFilePath) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Initialize the cipher in decryption mode
        decryptCipher = Cipher.getInstance("AES/CTR/NoPadding");
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        FileInputStream inputStream = new FileInputStream(inputFilePath);
        FileOutputStream outputStream = new FileOutputStream(outputFilePath);
        // Writing through a decrypt-mode CipherOutputStream turns ciphertext into plain data on
        // its way to outputFilePath.
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, decryptCipher);

        byte[] buffer = new byte[1024 * 1024]; // chunks

        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            cipherOutputStream.write(buffer, 0, len);
        }
        inputStream.close();
        cipherOutputStream.close();
    }

    public void encryptFileAsync(String inputFile, String outputFile) {

        try {
            // Failures while creating the file or the cipher are only printed; no task is started
            // then and the caller is not told.
            FileUtils.createOrExistsFile(outputFile);
            Cipher encrCipher = Cipher.getInstance("AES/CTR/NoPadding");
            encrCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            new VideoEncryptTask(context, inputFile, FileUtils.getFileByPath(outputFile), encrCipher).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
