/*
 * Derives cipher keys from a passphrase by chained hashing and hands out zero-filled IVs. The
 * passphrase is kept as encoded bytes, and getPassphrase decodes them with the same charset.
 * createKey hashes those bytes once per 16-byte block, with each round also covering the bytes
 * derived so far, and then cuts the result to the requested length.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.io.Assertions;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    public KeyFactory(String passphrase) {
        Assertions.checkNotNull(passphrase);
        try {
            passphraseBytes = passphrase.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(passphraseBytes, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public Key createKey(String algorithm, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
            byte[] bytes = new byte[paddedLength(length)];

            // each block is the digest of the passphrase followed by all previously derived bytes
            for (int i = 0; i <= bytes.length - BLOCK_SIZE; i += BLOCK_SIZE) {
                digest.update(passphraseBytes);
                digest.update(bytes, 0, i);

                byte[] sum = digest.digest();
                System.arraycopy(sum, 0, bytes, i, BLOCK_SIZE);
            }
            // Only the first length bytes become the key, and any failure, such as an unknown
            // digest name, is rethrown as a RuntimeException carrying only the message.
            return new SecretKeySpec(bytes, 0, length, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public byte[] createIv(int length) {
        Assertions.checkMinValue(length, 0L, ERROR_MESSAGE);
        return new byte[length];
    }

    /**
     * The result is at least one block and a multiple of 16: 0, 10 or 16 give 16, and 24 gives 32.
     */
    private int paddedLength(int length) {
        int result = length > BLOCK_SIZE ? length : BLOCK_SIZE;
        int remainder = result % BLOCK_SIZE;
        if (remainder != 0) {
            result += (BLOCK_SIZE - remainder);
        }
        return result;
    }

    private final byte[] passphraseBytes;

    private static final int BLOCK_SIZE = 16;
    private static final String DIGEST_ALGORITHM = "";
    private static final String CHARSET = "";
    private static final String ERROR_MESSAGE = "";
}
