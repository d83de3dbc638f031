/*
 * An in-memory byte sink that writes into an array, which the caller may supply. count marks how
 * many leading bytes are valid, and every write appends at count, enlarging the array through
 * ensureCapacity when needed. getBuf, writeTo, toByteArray and toStringWithCharset all work on the
 * range from 0 to count. reset and setCount move that end without clearing any data.
 */
package com.elrorio.stream;

import com.elrorio.io.Assertions;
import com.elrorio.io.Bytes;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class GrowableByteArrayOutputStream extends OutputStream {

    private byte[] buf;
    private int count;

    /**
     * Starting with a nonzero count keeps the first count bytes of the supplied array as content
     * already written.
     */
    public GrowableByteArrayOutputStream(byte[] buf, int count) {
        Assertions.notNull(buf);
        this.buf = buf;
        Assertions.checkRange(count, 0L, buf.length, "");
        this.count = count;
    }

    public GrowableByteArrayOutputStream(byte[] buf) {
        this(buf, 0);
    }

    public GrowableByteArrayOutputStream(int size) {
        this(new byte[size]);
    }

    public GrowableByteArrayOutputStream() {
        this(32);
    }

    @Override
    public void write(int b) {
        int newcount = count + 1;
        ensureCapacity(newcount);
        buf[count] = (byte) b;
        count = newcount;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        int newcount = count + len;
        ensureCapacity(newcount);
        System.arraycopy(b, off, buf, count, len);
        count = newcount;
    }

    @Override
    public void close() {}

    /**
     * Returns the live array, not a copy. A write that grows the stream replaces this field with a
     * new array, so a reference taken earlier does not see later writes.
     */
    public byte[] getBuf() {
        return buf;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        Assertions.checkRange(count, 0L, buf.length, "");
        this.count = count;
    }

    public int size() {
        return count;
    }

    public void reset() {
        count = 0;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(buf, 0, count);
    }

    public byte[] toByteArray() {
        return Bytes.copyOf(buf, 0, count);
    }

    public boolean isEmpty() {
        int size = size();
        if (!PropertyStore.enabled) {
            // With the flag false, a size of 0 becomes 1 and any other size becomes 0, so the
            // result is true exactly when count is 0.
            size = size == 0 ? 1 : 0;
        }
        return (size & 1) != 0;
    }

    @Override
    public String toString() {
        return "" + Bytes.describe(buf) + "" + count + "" + super.toString();
    }

    public String toStringWithCharset(String charset) throws UnsupportedEncodingException {
        return new String(buf, 0, count, charset);
    }

    private void ensureCapacity(int minCapacity) {
        int candidate = minCapacity;
        int other = buf.length;

        if (!PropertyStore.enabled) {
            if (candidate <= other) {
                return;
            }
            // grow to twice the current size, or to the required size if that is larger
            candidate = buf.length << 1;
            other = minCapacity;
        }
        int newCapacity = Math.max(candidate, other);
        buf = Bytes.copy(buf, 0, new byte[newCapacity], 0, count);
    }

}
