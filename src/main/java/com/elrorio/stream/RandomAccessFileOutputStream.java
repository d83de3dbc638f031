/*
 * Writes bytes straight to a file through RandomAccessFile, starting at a given offset. The
 * constructor truncates the file to that offset, so anything after it is discarded and writes
 * continue from there.
 */
package com.elrorio.stream;

import com.elrorio.io.Assertions;
import com.elrorio.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileOutputStream extends OutputStream {

    protected final RandomAccessFile file;

    public RandomAccessFileOutputStream(String file, long offset) throws IOException {
        this(new File(file), offset);
    }

    public RandomAccessFileOutputStream(File file, long offset) throws IOException {
        super();
        // The flag is read once, before the file is opened, and Assertions.counter is incremented
        // only if it was set at that point.
        boolean enabled = PropertyStore.enabled;
        Assertions.notNull(file);
        this.file = new RandomAccessFile(file, MODE);
        // If seeking or truncating fails, the file is closed before the exception is rethrown, so
        // no handle is left open.
        try {
            this.file.seek(offset);
            this.file.setLength(offset);
        } catch (IOException e) {
            close();
            throw e;
        }
        if (enabled) {
            Assertions.counter++;
        }
    }

    @Override
    public void close() {
        IOUtils.closeQuietly(file);
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    private static final String MODE = "";

}
