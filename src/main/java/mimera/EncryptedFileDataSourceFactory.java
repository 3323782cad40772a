/*
 * Media data source factory that hands every EncryptedFileDataSource it creates the same Cipher,
 * key, IV and DataSpec given at construction, so all sources from one factory share one Cipher
 * object.
 */
package mimera;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import com.evvovan.secure.lock.mimeRa.EncryptedFileDataSource;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedFileDataSourceFactory implements DataSource.Factory {

    private Cipher cipher;
    private SecretKeySpec secretKey;
    private IvParameterSpec ivSpec;
    private DataSpec dataSpec;

    public EncryptedFileDataSourceFactory(Cipher cipher, SecretKeySpec secretKey, IvParameterSpec ivSpec, DataSpec dataSpec) {
        this.cipher = cipher;
        this.secretKey = secretKey;
        this.ivSpec = ivSpec;
        this.dataSpec = dataSpec;
    }

    @Override
    public EncryptedFileDataSource createDataSource() {
        // A new source is built on each call; the factory keeps no other state between calls.
        return new EncryptedFileDataSource(cipher, secretKey, ivSpec, dataSpec);
    }
}
