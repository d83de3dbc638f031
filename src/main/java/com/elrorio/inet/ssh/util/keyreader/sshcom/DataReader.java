/*
 * Reads big-endian fields from one wrapped stream: 32-bit ints, length-prefixed byte strings and
 * bit-length-prefixed mpints. Each call consumes bytes, so callers must read the fields in their
 * stored order.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.io.Assertions;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {

    public DataReader(InputStream inputStream) {
        Assertions.checkNotNull(inputStream);
        input = new DataInputStream(inputStream);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    /**
     * A negative length prefix, or one too large to allocate, becomes an IOException, and a stream
     * shorter than the prefix makes readFully throw EOFException.
     */
    public byte[] readStringAsByteArray() throws IOException {
        try {
            byte[] bytes = new byte[input.readInt()];
            input.readFully(bytes);
            return bytes;
        } catch (NegativeArraySizeException e) {
            throw new IOException(ERROR_MESSAGE);
        } catch (OutOfMemoryError e) {
            throw new IOException(ERROR_MESSAGE);
        }
    }

    public String readString() throws IOException {
        return new String(readStringAsByteArray(), CHARSET);
    }

    public BigInteger readMpint() throws IOException {
        // The prefix counts bits and is rounded up to whole bytes, so 1023 or 1024 bits give 128
        // bytes and 1025 bits give 129.
        int elements = (readInt() + Byte.SIZE - 1) / Byte.SIZE;
        // A zero bit count reads no bytes and yields zero.
        if (elements == 0) {
            return new BigInteger(new byte[1]);
        }
        try {
            byte[] bytes = new byte[elements];
            input.readFully(bytes);
            return new BigInteger(padSignByte(bytes));
        } catch (NegativeArraySizeException e) {
            throw new IOException(ERROR_MESSAGE);
        } catch (OutOfMemoryError e) {
            throw new IOException(ERROR_MESSAGE);
        }
    }

    /**
     * BigInteger reads the array as two's complement, so a leading byte with its top bit set gets
     * a zero byte in front: {0x80} alone would be -128, and {0x00,0x80} is 128.
     */
    private byte[] padSignByte(byte[] bytes) {
        if (bytes.length >= 1 && bytes[0] < 0) {
            byte[] working = new byte[bytes.length + 1];
            System.arraycopy(bytes, 0, working, 1, bytes.length);
            return working;
        } else {
            return bytes;
        }
    }

    private static final String ERROR_MESSAGE = "";
    private static final String CHARSET = "";

    private final DataInputStream input;
}
