/*
 * A store that can write and read back one item of type T.
 */
package com.elrorio.stream;

import java.io.IOException;

public interface Store<T> {
   boolean isWritable();

   boolean isReadable();

   void write(T item) throws IOException;

   T read() throws IOException;
}
