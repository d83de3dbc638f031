/*
 * Checks a signature over data given as a stream or as bytes; it returns nothing, so a failure can
 * only be thrown.
 */
package com.elrorio.pgp;

import java.io.IOException;
import java.io.InputStream;

public interface Verifier {
   void verify(InputStream origin, byte[] signature) throws IOException;

   void verify(byte[] origin, byte[] signature) throws IOException;
}
