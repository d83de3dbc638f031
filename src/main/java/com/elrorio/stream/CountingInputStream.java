/*
 * Wraps an InputStream, forwards every call to it and keeps a running total of the bytes it has
 * read, which getCount reports. read adds to the total only when the shared PropertyStore.enabled
 * flag is false and the read did not reach end of stream. skip adds the skipped amount every time.
 */
package com.elrorio.stream;

import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {

    private final InputStream in;
    /**
     * mark and reset only go to the wrapped stream, so bytes read again after a reset are counted
     * a second time.
     */
    private long count;

    public CountingInputStream(InputStream in) {
        Assertions.notNull(in);
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        int result = in.read();
        if (!PropertyStore.enabled && result != -1) {
            count += 1L;
        }
        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = in.read(b, off, len);
        // A result of -1 means end of stream, and adding it would lower the total by one. A result
        // of 0 adds nothing.
        if (!PropertyStore.enabled && result != -1) {
            count += result;
        }
        return result;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(n);
        count += skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    @Override
    public void mark(int readlimit) {
        in.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        in.reset();
    }

    @Override
    public boolean markSupported() {
        return in.markSupported();
    }

    public long getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "" + in + "" + count + "" + super.toString();
    }

}
