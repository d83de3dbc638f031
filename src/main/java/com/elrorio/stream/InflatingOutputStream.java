/*
 * Decompresses the data written to it with a java.util.zip.Inflater and passes the inflated bytes
 * on to the wrapped stream. write feeds the input to the inflater in slices of at most BUFFER_SIZE
 * bytes and drains the output through the shared buffer after each slice. flush drains whatever
 * output remains, and close flushes, ends the inflater and closes the target once. The closed flag
 * guards both write and flush.
 */
package com.elrorio.stream;

import com.elrorio.io.IOUtils;
import com.elrorio.io.Validation;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflatingOutputStream extends OutputStream {

    /**
     * Caps the size of each setInput slice; the bufferSize constructor argument only sizes the
     * output buffer.
     */
    private static final int BUFFER_SIZE = 512;
    private static final int MIN_CHUNK = 1;

    private final OutputStream out;
    private final Inflater inflater;
    private final byte[] buffer;
    /**
     * A reused one-byte array, so write(int) can go through the array path without allocating.
     */
    private final byte[] singleByte;
    private boolean closed;

    public InflatingOutputStream(OutputStream out, Inflater inflater, int bufferSize) {
        Validation.notNull(out);
        this.out = out;
        Validation.notNull(inflater);
        this.inflater = inflater;
        buffer = new byte[bufferSize];
        singleByte = new byte[1];
    }

    public InflatingOutputStream(OutputStream out, Inflater inflater) {
        this(out, inflater, BUFFER_SIZE);
    }

    public InflatingOutputStream(OutputStream out) {
        this(out, new Inflater());
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        try {
            flush();
        } finally {
            // Runs even when flush throws, so the inflater is ended, including one the caller
            // passed in, and the target is closed. A second close returns at once.
            inflater.end();
            IOUtils.closeQuietly(out);
            closed = true;
        }
    }

    @Override
    public void flush() throws IOException {
        ensureOpen();
        if (inflater.finished()) {
            return;
        }
        try {
            // drain whatever the inflater can produce from the input already supplied
            while (!inflater.finished() && !inflater.needsInput()) {
                int length = inflater.inflate(buffer, 0, buffer.length);
                // A result of zero bytes ends the drain instead of repeating the call.
                if (length < MIN_CHUNK) {
                    break;
                }
                out.write(buffer, 0, length);
            }
        } catch (DataFormatException e) {
            throw IOUtils.toIOException(e);
        }
        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        try {
            while (true) {
                if (inflater.needsInput()) {
                    if (len < MIN_CHUNK) {
                        return;
                    }
                    // For a len of 1200, the input is supplied as 512, then 512, then 176 bytes,
                    // and each slice is fully inflated before the next is set.
                    int pushed = Math.min(len, BUFFER_SIZE);
                    inflater.setInput(b, off, pushed);
                    off += pushed;
                    len -= pushed;
                }
                int written;
                while ((written = inflater.inflate(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, written);
                }
                // Once the end of the compressed data is reached, any bytes of b not yet supplied
                // are dropped without error.
                if (inflater.finished()) {
                    return;
                }
                if (inflater.needsDictionary()) {
                    throw new IOException(strings[1]);
                }
            }
        } catch (DataFormatException e) {
            throw IOUtils.toIOException(e);
        }
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException(strings[0]);
        }
    }

    private static final String[] strings = {"", ""};
}
