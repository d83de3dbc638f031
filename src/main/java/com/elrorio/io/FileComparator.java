package com.elrorio.io;

import java.util.Arrays;
import java.util.Enumeration;

/**
 * Splits a byte buffer into the pieces between its delimiters; empty pieces are returned too.
 * The delimiter is matched as a whole byte sequence, or else as any one of its bytes; an empty
 * delimiter leaves the buffer whole. The delimiters themselves are returned as pieces on request.
 */
public class FileComparator implements Enumeration {
   private final byte[] bytes;
   private final byte[] delimiter;
   private final boolean whole;
   private final boolean returnDelimiters;
   private int position = 0;
   private ByteArrayBuffer pending = null;

   public FileComparator(ByteArrayBuffer buffer, byte[] delimiter, boolean whole) {
      this(buffer, delimiter, whole, false);
   }

   public FileComparator(ByteArrayBuffer buffer, byte[] delimiter, boolean whole, boolean returnDelimiters) {
      this.bytes = buffer.toByteArray();
      this.delimiter = delimiter;
      this.whole = whole;
      this.returnDelimiters = returnDelimiters;
   }

   public boolean hasMoreElements() {
      return this.pending != null || this.position <= this.bytes.length;
   }

   public Object nextElement() {
      return nextBuffer();
   }

   public ByteArrayBuffer nextBuffer() {
      if (this.pending != null) {
         ByteArrayBuffer delim = this.pending;
         this.pending = null;
         return delim;
      }
      int matchLength = this.whole ? this.delimiter.length : 1;
      int found = -1;
      for (int i = this.position; this.delimiter.length > 0 && found == -1 && i + matchLength <= this.bytes.length; i++) {
         if (matches(i)) {
            found = i;
         }
      }
      if (found == -1) {
         ByteArrayBuffer rest = new ByteArrayBuffer(Arrays.copyOfRange(this.bytes, Math.min(this.position, this.bytes.length), this.bytes.length));
         this.position = this.bytes.length + 1;
         return rest;
      }
      ByteArrayBuffer piece = new ByteArrayBuffer(Arrays.copyOfRange(this.bytes, this.position, found));
      this.position = found + matchLength;
      if (this.returnDelimiters) {
         this.pending = new ByteArrayBuffer(Arrays.copyOfRange(this.bytes, found, this.position));
      }
      return piece;
   }

   private boolean matches(int at) {
      for (int j = 0; j < this.delimiter.length; j++) {
         if (this.whole ? this.bytes[at + j] != this.delimiter[j] : this.bytes[at] == this.delimiter[j]) {
            return !this.whole;
         }
      }
      return this.whole;
   }
}
