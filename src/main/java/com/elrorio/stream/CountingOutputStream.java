/*
 * Wraps an OutputStream, forwards each call to it and totals the bytes passed to write, which
 * getCount reports.
 */
package com.elrorio.stream;

import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {

    private final OutputStream out;
    private long count;

    public CountingOutputStream(OutputStream out) {
        Assertions.notNull(out);
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        count += 1;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        // len is added only after the wrapped write returns, so a write that throws leaves the
        // total unchanged; flush and close never change it.
        count += len;
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    public long getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "" + out + "" + count + "" + super.toString();
    }
}
