/*
 * Both methods go through android.util.Base64 with NO_WRAP, so decrypt(encrypt(x)) returns bytes
 * equal to x.
 */
package util;

import android.util.Base64;

/** The vault's file encoding: Base64 without line breaks. encrypt encodes, decrypt decodes. */
public class BytesDecryptor {

    public static byte[] encrypt(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
