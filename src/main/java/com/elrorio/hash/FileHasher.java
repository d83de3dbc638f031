/*
 * Reads a file in 8 KB blocks through a fresh digest from the given algorithm, and returns the
 * digest as lowercase hex, two digits per byte.
 */
package com.elrorio.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

// Digest of a file's content as lowercase hex (the form of a single-part S3 ETag).
public class FileHasher {

   public static String hashHex(File file, Md5Algorithm algorithm) throws IOException {
      MessageDigest digest = algorithm.newDigest();
      byte[] buffer = new byte[8192];
      try (InputStream in = new FileInputStream(file)) {
         int n;
         while ((n = in.read(buffer)) != -1) {
            digest.update(buffer, 0, n);
         }
      }
      StringBuilder hex = new StringBuilder();
      for (byte b : digest.digest()) {
         // High nibble, then low nibble; masking with 0xf drops the sign extension of a negative
         // byte, so -1 (0xff) gives "ff".
         hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
      }
      return hex.toString();
   }
}
