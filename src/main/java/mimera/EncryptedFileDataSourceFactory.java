package mimera;

import b6.e_2;
import b6.o_2;

import com.evvovan.secure.lock.mimeRa.EncryptedFileDataSource;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedFileDataSourceFactory implements e_2.a_2 {

    private Cipher cipher;
    private SecretKeySpec secretKey;
    private IvParameterSpec ivSpec;
    private o_2 dataSpec;

    public EncryptedFileDataSourceFactory(Cipher cipher, SecretKeySpec secretKey, IvParameterSpec ivSpec, o_2 dataSpec) {
        this.cipher = cipher;
        this.secretKey = secretKey;
        this.ivSpec = ivSpec;
        this.dataSpec = dataSpec;
    }

    @Override
    public EncryptedFileDataSource a() {
        return new EncryptedFileDataSource(cipher, secretKey, ivSpec, dataSpec);
    }
}
