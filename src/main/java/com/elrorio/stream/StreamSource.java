/*
 * Reports whether it can be read or written, and opens streams on it, each of which may throw
 * IOException.
 */
package com.elrorio.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamSource {
   boolean isWritable();

   boolean isReadable();

   InputStream openInputStream() throws IOException;

   OutputStream openOutputStream() throws IOException;
}
