/*
 * Signs data given as a stream or as bytes and returns the signature bytes, with the armor flag
 * passed on each call.
 */
package com.elrorio.pgp;

import java.io.IOException;
import java.io.InputStream;

public interface Signer {
   byte[] sign(InputStream origin, boolean armor) throws IOException;

   byte[] sign(byte[] origin, boolean armor) throws IOException;
}
