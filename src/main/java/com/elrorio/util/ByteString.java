/*
 * Holds bytes plus a length that may be shorter than the array, and reads them as text. Every
 * search, copy and conversion stops at that length. Text is turned into bytes and back through a
 * named character set, and a null or empty name falls back to ISO-8859-1, which maps each byte to
 * one char.
 */
package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A sequence of bytes read as text, as MIME headers are.
 * A blank character set name reads the bytes as ISO-8859-1, one char a byte.
 */
public class ByteString {
   /**
    * Subclasses grow this array and move length, so every read must stop at length and never at
    * bytes.length.
    */
   protected byte[] bytes;
   protected int length;

   /**
    * Keeps the given array itself, without a copy; a null array throws NullPointerException.
    */
   public ByteString(byte[] bytes) {
      this.bytes = bytes;
      this.length = bytes.length;
   }

   public int indexOf(byte b) {
      for (int i = 0; i < this.length; i++) {
         if (this.bytes[i] == b) {
            return i;
         }
      }
      return -1;
   }

   public ByteString substring(int begin) {
      return substring(begin, this.length);
   }

   public ByteString substring(int begin, int end) {
      // The end is exclusive and the result is a copy, so substring(3, 3) is empty and
      // substring(2, 1) throws.
      if (begin < 0 || end > this.length || begin > end) {
         throw new IndexOutOfBoundsException(begin + ", " + end + " of " + this.length);
      }
      byte[] part = new byte[end - begin];
      System.arraycopy(this.bytes, begin, part, 0, part.length);
      return new ByteString(part);
   }

   public boolean startsWith(String prefix, String charset) throws UnsupportedEncodingException {
      // The prefix is compared as encoded bytes, so its charset must match how the content was
      // written.
      byte[] p = getBytes(prefix, charset);
      if (p.length > this.length) {
         return false;
      }
      for (int i = 0; i < p.length; i++) {
         if (this.bytes[i] != p[i]) {
            return false;
         }
      }
      return true;
   }

   public String toString(String charset) throws UnsupportedEncodingException {
      // An unknown charset name throws UnsupportedEncodingException, while a null or empty name
      // never throws.
      if (charset == null || charset.length() == 0) {
         return toString();
      }
      return new String(this.bytes, 0, this.length, charset);
   }

   public String toString() {
      return new String(this.bytes, 0, this.length, StandardCharsets.ISO_8859_1);
   }

   protected static byte[] getBytes(String s, String charset) throws UnsupportedEncodingException {
      if (charset == null || charset.length() == 0) {
         // With ISO-8859-1, a character above U+00FF becomes '?', so it never matches the original
         // byte.
         return s.getBytes(StandardCharsets.ISO_8859_1);
      }
      return s.getBytes(charset);
   }
}
