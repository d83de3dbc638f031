/*
 * A stream endpoint that reports whether it can be read or written and opens input or output
 * streams on it.
 */
package com.elrorio.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Endpoint {
   boolean canWrite();

   boolean canRead();

   InputStream openInput() throws IOException;

   OutputStream openOutput() throws IOException;
}
