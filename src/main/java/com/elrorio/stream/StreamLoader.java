package com.elrorio.stream;

import java.io.InputStream;

// Reads one item from a stream (a loader tried by a Storage).
public interface StreamLoader<T> {
   T read(InputStream in) throws Exception;
}
