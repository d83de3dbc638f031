/*
 * Hands out a new MD5 MessageDigest on each call, so each hash starts from an empty state; a
 * runtime without MD5 raises IllegalStateException.
 */
package com.elrorio.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// The MD5 digest algorithm handed to FileHasher.
public class Md5Algorithm {

   public MessageDigest newDigest() {
      try {
         return MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }
}
