/*
 * Decrypts an encrypted video file for the player from any requested byte position. open builds a
 * new cipher whose counter starts at the block holding dataSpec.position. It then seeks the file
 * to that block's start and burns the bytes before the position. read decrypts each chunk in place
 * while counting down bytesRemaining, and close releases the file. open must run before read,
 * because read uses the streamCipher and inputStream that open sets up.
 */
package com.evvovan.secure.lock.mimeRa;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The player's data source over a video that VideoKeyManager encrypted with AES/CTR. CTR turns
 * each 16-byte block into a counter of its own, so the source can start decrypting at any
 * position without reading what comes before it.
 */
public class EncryptedFileDataSource implements DataSource {

    /**
     * AES block length in bytes: a position maps to block position / 16 and to an offset of
     * position % 16 inside that block.
     */
    private static final int BLOCK_SIZE = 16;

    /**
     * Only its algorithm name is used, so this shared cipher's own state is never touched here.
     */
    private final Cipher cipher;
    /**
     * Each update advances this cipher's keystream by the number of bytes passed, so it must see
     * every file byte from the block start on.
     */
    private Cipher streamCipher;
    private final SecretKeySpec secretKey;
    private final IvParameterSpec ivSpec;
    private FileInputStream inputStream;
    /**
     * Bytes still to hand out; read clips every request to it and returns -1 once it reaches 0.
     */
    private long bytesRemaining;

    public EncryptedFileDataSource(Cipher cipher, SecretKeySpec secretKey, IvParameterSpec ivSpec, DataSpec dataSpec) {
        this.cipher = cipher;
        this.secretKey = secretKey;
        this.ivSpec = ivSpec;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        File file = new File(dataSpec.uri.getPath());
        inputStream = new FileInputStream(file);
        // Example: position 37 gives block 2, so the counter is advanced by 2, the file seeks to
        // byte 32 and 5 bytes are skipped.
        long block = dataSpec.position / BLOCK_SIZE;
        try {
            // A cipher of the same kind for this source alone: the player may read several sources at once.
            streamCipher = Cipher.getInstance(cipher.getAlgorithm());
            streamCipher.init(Cipher.DECRYPT_MODE, secretKey, counterAt(block));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        // The file and the keystream must start at the same block boundary, or every byte would be
        // XORed with the wrong keystream.
        inputStream.getChannel().position(block * BLOCK_SIZE);
        // The bytes of the first block that lie before the position are decrypted and dropped.
        int skip = (int) (dataSpec.position % BLOCK_SIZE);
        if (skip > 0) {
            byte[] head = new byte[skip];
            // A file shorter than the requested position stops here with EOFException rather than
            // giving a misaligned stream.
            if (inputStream.read(head) != skip) {
                throw new EOFException();
            }
            // Passing the dropped bytes through the cipher advances its keystream to exactly
            // dataSpec.position.
            streamCipher.update(head);
        }
        // A length of -1 serves the rest of the file, e.g. a 1000-byte file at position 37 gives
        // 963.
        bytesRemaining = dataSpec.length != -1 ? dataSpec.length : file.length() - dataSpec.position;
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return -1;
        }
        // Clipping to bytesRemaining keeps a bounded DataSpec from reading past its end; the cast
        // is in range because the minimum is at most length.
        int read = inputStream.read(buffer, offset, (int) Math.min(length, bytesRemaining));
        if (read == -1) {
            return -1;
        }
        try {
            // CTR keeps the length, so the bytes are decrypted in place.
            streamCipher.update(buffer, offset, read, buffer, offset);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        bytesRemaining -= read;
        return read;
    }

    @Override
    public void close() throws IOException {
        // After the first close inputStream is null, so a second close does nothing.
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }

    /** The initial counter plus block, as a 128-bit big-endian number. */
    private IvParameterSpec counterAt(long block) {
        byte[] iv = ivSpec.getIV();
        long carry = block;
        // Adds block to the IV byte by byte, starting from the last, least significant byte. The
        // loop stops once no carry is left, and a carry past the first byte is dropped, so the
        // counter wraps at 2^128.
        for (int i = iv.length - 1; i >= 0 && carry != 0; i--) {
            long sum = (iv[i] & 0xFF) + (carry & 0xFF);
            iv[i] = (byte) sum;
            // Example: last byte 0xFF plus block 1 gives sum 0x100, which stores 0x00 and carries
            // (1>>>8)+(0x100>>>8)=1 into the next byte.
            carry = (carry >>> 8) + (sum >>> 8);
        }
        return new IvParameterSpec(iv);
    }
}
