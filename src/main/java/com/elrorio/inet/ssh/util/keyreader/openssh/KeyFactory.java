package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

/**
 * Derives the symmetric key and IV for an encrypted key record from a passphrase and the IV taken
 * from the record header. createKey fills a buffer in 16-byte steps with chained digests of the
 * passphrase and IV, then cuts it to the requested length. createIv copies the stored IV into an
 * array of the requested size. The passphrase is stored as encoded bytes, and the IV is cloned
 * both in and out, so callers cannot change the factory's state after construction.
 */
public class KeyFactory implements IKeyFactory {
    private final byte[] passphrase;
    private final byte[] iv;
    private static final String digestAlgorithm;
    private static final String encoding;
    /**
     * createKey advances its key buffer by this many bytes per digest round, and paddedLength
     * rounds requested lengths to a multiple of it.
     */
    private static final int BLOCK_SIZE = 16;
    private static final String lengthMessage;

    static {
        // XOR-decodes the string constants.
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 44 : 111) : 88) : 126) : 38;
            chars[i] = (char) (chars[i] ^ key);
        }
        lengthMessage = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int i = 0; i < length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 44 : 111) : 88) : 126) : 38;
            chars[i] = (char) (chars[i] ^ key);
        }
        encoding = new String(chars).intern();
        chars = "".toCharArray();
        length = chars.length;
        for (int i = 0; i < length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 44 : 111) : 88) : 126) : 38;
            chars[i] = (char) (chars[i] ^ key);
        }
        digestAlgorithm = new String(chars).intern();
    }

    public KeyFactory(String passphrase, byte[] iv) {
        Assertions.checkNotNull((Object) passphrase);
        Assertions.checkNotNull(iv);
        try {
            // The constructor declares no checked exceptions, so a charset missing from the
            // platform is rethrown unchecked with only its message.
            this.passphrase = passphrase.getBytes(encoding);
            // Cloning keeps later changes to the caller's array out of every key this factory
            // derives.
            this.iv = iv.clone();
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            throw new RuntimeException(unsupportedEncodingException.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(this.passphrase, encoding);
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            throw new RuntimeException(unsupportedEncodingException.getMessage());
        }
    }

    public byte[] getIv() {
        return this.iv.clone();
    }

    public Key createKey(String algorithm, int length) throws NoSuchAlgorithmException {
        int flag = OpenSSHFormat.flag;
        Assertions.checkNotEmpty(algorithm);
        // Lengths are checked against a minimum of 0 before they size any array.
        Assertions.checkMinimum(length, 0L, lengthMessage);
        byte[] keyBytes = new byte[this.paddedLength(length)];
        MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
        int offset = 0;
        // Each round digests the previous block followed by the passphrase and IV.
        while (offset <= keyBytes.length - BLOCK_SIZE) {
            messageDigest.update(this.passphrase);
            messageDigest.update(this.iv);
            // digest() also resets the MessageDigest. The update two lines down therefore makes
            // this block the prefix of the next round, so each later round hashes the previous
            // block, then the passphrase, then the IV.
            byte[] digest = messageDigest.digest();
            System.arraycopy(digest, 0, keyBytes, offset, digest.length);
            messageDigest.update(digest, 0, digest.length);
            offset += BLOCK_SIZE;
            if (flag != 0) {
                break;
            }
        }
        // Only the first length bytes become key material. For example, a request for 24 pads to
        // 32, runs two rounds, and drops the last 8 bytes.
        return new SecretKeySpec(keyBytes, 0, length, algorithm);
    }

    public byte[] createIv(int length) {
        Assertions.checkMinimum(length, 0L, lengthMessage);
        byte[] result = new byte[length];
        // A shorter stored IV leaves the tail zero-filled, and a longer one is truncated. For
        // example, a 16-byte IV with length 8 keeps its first 8 bytes.
        int count = Math.min(result.length, this.iv.length);
        System.arraycopy(this.iv, 0, result, 0, count);
        return result;
    }

    // Rounds the length up to a multiple of 16, at least 16.
    private int paddedLength(int length) {
        int flag = OpenSSHFormat.flag;
        int minimum = length;
        if (flag == 0) {
            minimum = minimum > BLOCK_SIZE ? length : BLOCK_SIZE;
        }
        int padded = minimum;
        int remainder = padded % BLOCK_SIZE;
        int result = remainder;
        if (flag == 0) {
            if (result != 0) {
                // For example, 24 has remainder 8, so 8 is added to give 32. A request of 0 is
                // first raised to 16 and needs no padding.
                padded += BLOCK_SIZE - remainder;
            }
            result = padded;
        }
        return result;
    }
}
