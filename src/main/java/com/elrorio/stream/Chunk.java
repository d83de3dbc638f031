/*
 * Holds a private copy of a slice of written bytes and hands it out in order through repeated
 * reads, tracking the read position. Its methods are synchronized, so concurrent readers never
 * receive the same byte twice.
 */
package com.elrorio.stream;

// A copy of written bytes, read out in order.
public class Chunk {
   private final byte[] data;
   private int position;

   public Chunk(byte[] buffer, int offset, int length) {
      // Copied at once, so the caller may reuse its buffer right after the constructor returns.
      this.data = new byte[length];
      System.arraycopy(buffer, offset, this.data, 0, length);
   }

   public synchronized int read(byte[] buffer, int offset, int length) {
      // Returns at most what is left: ten bytes read four at a time give 4, 4, 2, then 0, never
      // -1.
      int count = Math.min(length, this.data.length - this.position);
      System.arraycopy(this.data, this.position, buffer, offset, count);
      this.position += count;
      return count;
   }

   public synchronized boolean isEmpty() {
      return this.position >= this.data.length;
   }
}
