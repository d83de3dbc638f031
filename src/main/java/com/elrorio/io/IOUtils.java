/*
 * Stream helpers: closing without failing, and turning any exception into an IOException.
 */
package com.elrorio.io;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
   private IOUtils() {
   }

   /**
    * A null closeable is ignored, and an IOException from close is swallowed, while unchecked
    * exceptions still propagate.
    */
   public static void closeQuietly(Closeable closeable) {
      if (closeable == null) {
         return;
      }
      try {
         closeable.close();
      } catch (IOException ignore) {
      }
   }

   public static IOException wrap(Exception e) {
      if (e instanceof IOException) {
         // An IOException is returned as the very same instance, and anything else is wrapped,
         // keeping its message and its cause.
         return (IOException) e;
      }
      return new IOException(e.getMessage(), e);
   }

   public static IOException toIOException(Exception e) {
      return wrap(e);
   }
}
