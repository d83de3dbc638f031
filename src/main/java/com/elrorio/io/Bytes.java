/*
 * Static helpers for copying byte arrays and for describing one in a log without dumping its
 * contents.
 */
package com.elrorio.io;

public class Bytes {
   private Bytes() {
   }

   public static byte[] copyOf(byte[] source, int offset, int length) {
      // Throws IndexOutOfBoundsException, from System.arraycopy, if offset plus length runs past
      // the source.
      return copy(source, offset, new byte[length], 0, length);
   }

   public static byte[] copy(byte[] source, int offset, byte[] dest, int destOffset, int length) {
      System.arraycopy(source, offset, dest, destOffset, length);
      return dest;
   }

   public static String describe(byte[] bytes) {
      return bytes == null ? "null" : "byte[" + bytes.length + "]";
   }
}
