package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.io.TextUtils;
import com.elrorio.io.Assertions;
import com.elrorio.inet.encoding.Base64Decoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the text of a PEM-style private key file into a KeyPair and leaves the per-algorithm field
 * decoding to subclasses. parseRecord checks the begin and end marker lines built from
 * getAlgorithm, reads the type and cipher headers and the IV, and Base64-decodes the body. If the
 * record is encrypted, it is decrypted with a KeyFactory built from the passphrase and that IV.
 * The subclass's restoreKeyPair(Record) then builds the KeyPairSpec. Malformed text surfaces as
 * IllegalArgumentException, while decoding and decryption failures surface as FormatException.
 */
public abstract class OpenSSHFormat implements KeyPairFormat {
    private static final String beginPrefix;
    private static final String endPrefix;
    private static final String markerSuffix;
    /**
     * Index 0 holds the message for malformed text. Indexes 1 and 2 go to CipherFactory.add in the
     * constructor. Index 3 is the cipher name used when the cipher header has no second part.
     */
    private static final String[] constants;
    private static final String valueSeparator = "";
    private static final String typeHeader;
    private static final String cipherHeader;
    private static final String headerMarker = "";
    private static final String charset;
    private final Base64Decoder decoder = new Base64Decoder();
    private final CipherFactory cipherFactory = new CipherFactory();
    /**
     * This field is shared by every class in this package. The behavior described in these
     * comments assumes it is 0; a nonzero value changes the paths taken by readLength,
     * paddedLength, createKey, the DSA restoreKeyPair and equals.
     */
    public static int flag;

    static {
        // XOR-decodes the string constants.
        char[] chars = "".toCharArray();
        // Every constant in this class is restored with the same five-key XOR cycle, chosen by
        // character index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        charset = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        beginPrefix = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        typeHeader = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        cipherHeader = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        endPrefix = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        markerSuffix = new String(chars).intern();
        String[] stringArray = new String[4];
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[2] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 18 : 96) : 29) : 39) : 98;
            chars[i] = (char) (chars[i] ^ key);
        }
        stringArray[3] = new String(chars).intern();
        constants = stringArray;
    }

    protected OpenSSHFormat() {
        // Each instance registers the cipher with its own CipherFactory, which restoreKeyPair
        // later passes to record.decrypt.
        this.cipherFactory.add(constants[2], constants[1], 24);
    }

    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Assertions.checkNotNull(data);
        Assertions.checkNotNull((Object) passphrase);
        Record record = this.parseRecord(data);
        try {
            // Unencrypted records skip key derivation, so in that case the passphrase is not used.
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(this.cipherFactory, keyFactory);
            }
            return this.restoreKeyPair(record).toKeyPair();
        }
        catch (IOException iOException) {
            throw new FormatException(iOException.getMessage());
        }
        catch (GeneralSecurityException generalSecurityException) {
            throw new FormatException(generalSecurityException.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private Record parseRecord(byte[] data) {
        try {
            // The bytes are decoded with the class's fixed charset, not the platform default.
            String[] lines = this.extractBody(new String(data, charset));
            String[] typeParts = TextUtils.split(this.findHeaderValue(typeHeader, lines), "", false);
            // A type header that splits into fewer than two parts gives an empty type.
            String type = typeParts.length < 2 ? "" : typeParts[0];
            String[] cipherParts = TextUtils.split(this.findHeaderValue(cipherHeader, lines), "", false);
            // Without a second part, the cipher header counts as absent: the default cipher is
            // used and the IV below is empty.
            String cipher = cipherParts.length < 2 ? constants[3] : cipherParts[0];
            byte[] iv = cipherParts.length >= 2 ? this.hexToBytes(cipherParts[1].trim()) : new byte[0];
            byte[] body = this.decodeBody(lines);
            return new Record(this.getAlgorithm(), type, cipher, iv, body);
        }
        catch (Exception exception) {
            throw new IllegalArgumentException(constants[0]);
        }
    }

    // Returns the lines between the begin and end markers.
    private String[] extractBody(String text) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        // The first line must begin with the begin prefix, the algorithm name and the marker
        // suffix, so a file for another algorithm fails here.
        Assertions.checkArgument(reader.readLine().startsWith(beginPrefix + this.getAlgorithm() + markerSuffix), constants[0]);
        List<String> lines = new ArrayList<>();
        String line = reader.readLine();
        while (line != null) {
            lines.add(line);
            line = reader.readLine();
        }
        // The last line is removed and must be the matching end marker. If nothing follows the
        // first line, remove(-1) throws, and parseRecord reports that as malformed text.
        Assertions.checkArgument(lines.remove(lines.size() - 1).startsWith(endPrefix + this.getAlgorithm() + markerSuffix), constants[0]);
        return lines.toArray(new String[lines.size()]);
    }

    private String findHeaderValue(String name, String[] lines) {
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith(name)) {
                // Only the first line starting with the name counts. Its value is the rest of the
                // line, trimmed.
                return line.substring(name.length()).trim();
            }
        }
        return "";
    }

    private byte[] hexToBytes(String hex) {
        // Two hex digits make each byte, so "0aff" gives 0x0A and 0xFF. An odd-length string fails
        // on its last substring, which parseRecord reports as malformed.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return bytes;
    }

    private byte[] decodeBody(String[] lines) {
        StringBuffer buffer = new StringBuffer();
        int index = 0;
        // Skip the header lines.
        while (index < lines.length && lines[index].indexOf("") >= 0) {
            index++;
        }
        // Everything after the header block is joined without separators, so line breaks inside
        // the Base64 body are dropped before decoding.
        while (index < lines.length) {
            buffer.append(lines[index]);
            index++;
        }
        return this.decoder.decode(buffer.toString().toCharArray());
    }

    @Override
    public boolean equals(Object object) {
        Object other = this;
        if (flag == 0) {
            if (other == object) {
                return true;
            }
            other = object;
        }
        if (other == null) {
            return false;
        }
        // Equality depends only on the runtime class, which matches hashCode, since it also uses
        // only the class.
        return this.getClass().equals(object.getClass());
    }

    @Override
    public int hashCode() {
        return this.getClass().hashCode();
    }
}
