package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.io.Assertions;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Reads tag-length-value fields from a byte stream. readLength decodes either a single length byte
 * below 128 or a count of big-endian length bytes. readBigInteger reads that many bytes as a
 * signed integer. Callers consume each tag byte themselves through readByte before asking for a
 * length or integer.
 */
public class DataReader {
    private final DataInputStream input;
    private static final String errorMessage;

    static {
        // XOR-decodes the string constant.
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 84 : 91) : 7) : 96) : 79;
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    public DataReader(InputStream inputStream) {
        Assertions.checkNotNull(inputStream);
        this.input = new DataInputStream(inputStream);
    }

    public int readByte() throws IOException {
        // Masking with 0xFF maps the signed byte into 0..255, so 0x82 reads as 130 rather than
        // -126.
        return this.input.readByte() & 0xFF;
    }

    public BigInteger readBigInteger() throws IOException {
        int length = this.readLength();
        try {
            byte[] bytes = new byte[length];
            this.input.readFully(bytes);
            // BigInteger(byte[]) reads signed big-endian two's complement, so a leading 0x00 keeps
            // a high-bit value positive, and a zero-length field gives zero.
            return new BigInteger(bytes);
        }
        catch (NegativeArraySizeException negativeArraySizeException) {
            throw new IOException(errorMessage);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            throw new IOException(errorMessage);
        }
    }

    public int readLength() throws IOException {
        int flag = OpenSSHFormat.flag;
        int first = this.readByte();
        int result = first & 0x80;
        if (flag == 0) {
            if (result != 0) {
                // Long form: the low bits give the number of length bytes that follow.
                int length = 0;
                // The low seven bits give the byte count. For example, a first byte of 0x82 gives
                // count 2, and following bytes 0x01 0x00 give a length of 256.
                int count = first % 128;
                while (count > 0) {
                    length = length << 8 | this.readByte();
                    count--;
                }
                first = length;
            }
            result = first;
        }
        return result;
    }
}
