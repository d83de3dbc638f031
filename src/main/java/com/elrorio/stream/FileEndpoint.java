package com.elrorio.stream;

import com.elrorio.io.Assertions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An Endpoint over one local file. It opens a new FileInputStream or FileOutputStream on each call
 * and reports access through the File permission checks.
 */
public class FileEndpoint implements Endpoint {

    protected final File file;

    public FileEndpoint(File file) {
        Assertions.notNull(file);
        this.file = file;
    }

    public FileEndpoint(String path) {
        this(new File(path));
    }

    public boolean canWrite() {
        // File.canWrite returns false for a file that does not exist yet, even though openOutput
        // could create it.
        return file.canWrite();
    }

    public boolean canRead() {
        return file.canRead();
    }

    public InputStream openInput() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream openOutput() throws IOException {
        // FileOutputStream truncates an existing file, so each write replaces the previous
        // contents; it creates the file if it is missing.
        return new FileOutputStream(file);
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "" + file + "";
    }
}
