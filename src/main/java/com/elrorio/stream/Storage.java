/*
 * Saves and loads one item of type T, reports what it can do, and withSource gives a Storage for
 * another Endpoint.
 */
package com.elrorio.stream;

import java.io.IOException;

public interface Storage<T> {
   boolean canWrite();

   boolean canRead();

   void save(T item) throws IOException;

   T load() throws IOException;

   Storage<T> withSource(Endpoint source);
}
