/*
 * Keeps a byte array that is larger than the content, with the inherited length marking how many
 * leading bytes count. Appends grow the array in place. Searches, slices and copies look only at
 * those first length bytes, so bytes past length in the array are never read.
 */
package com.elrorio.io;

import com.elrorio.util.ByteString;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * A growable byte buffer: MIME entities are read from and written into it.
 */
public class ByteArrayBuffer extends ByteString {

   public ByteArrayBuffer() {
      super(new byte[64]);
      // Starts with room for 64 bytes but no content; the array grows on the first append that
      // does not fit.
      this.length = 0;
   }

   /**
    * The given array becomes the backing store without a copy, so later writes to it show through
    * until an append regrows the buffer.
    */
   public ByteArrayBuffer(byte[] bytes) {
      super(bytes);
   }

   /** The first index of the byte sequence, -1 if absent; an empty sequence is found at 0. */
   public int indexOf(byte[] sequence) {
      // Tries each start where the whole sequence still fits within length, so a match never reads
      // past the content; an empty sequence matches at once at 0.
      for (int i = 0; i + sequence.length <= this.length; i++) {
         int j = 0;
         while (j < sequence.length && this.bytes[i + j] == sequence[j]) {
            j++;
         }
         if (j == sequence.length) {
            return i;
         }
      }
      return -1;
   }

   public int indexOf(String s, String charset) throws UnsupportedEncodingException {
      return indexOf(getBytes(s, charset));
   }

   public ByteArrayBuffer slice(int begin, int end) {
      // The end is exclusive and the result is an independent copy, e.g. slice(2, 5) of ten bytes
      // holds bytes 2, 3 and 4.
      if (begin < 0 || end > this.length || begin > end) {
         throw new IndexOutOfBoundsException(begin + ", " + end + " of " + this.length);
      }
      return new ByteArrayBuffer(Arrays.copyOfRange(this.bytes, begin, end));
   }

   public ByteArrayBuffer sliceFrom(int begin) {
      return slice(begin, this.length);
   }

   /** The bytes from the index to the end. */
   public ByteArrayBuffer tail(int begin) {
      return sliceFrom(begin);
   }

   public void append(ByteArrayBuffer other) {
      // The other buffer is copied out first, so appending a buffer to itself doubles its content
      // and does not read bytes that are being overwritten.
      append(other.toByteArray());
   }

   public void append(byte[] more) {
      if (this.length + more.length > this.bytes.length) {
         // Doubles the capacity, or grows to the exact need if doubling is too small: capacity 64
         // with 60 bytes, plus 10 more, gives 128; plus 200 more gives 260.
         byte[] grown = new byte[Math.max(this.bytes.length * 2, this.length + more.length)];
         System.arraycopy(this.bytes, 0, grown, 0, this.length);
         this.bytes = grown;
      }
      System.arraycopy(more, 0, this.bytes, this.length, more.length);
      this.length += more.length;
   }

   public void append(char c) {
      append(new byte[] {(byte) c});
   }

   public void append(String s, String charset) throws UnsupportedEncodingException {
      append(getBytes(s, charset));
   }

   public byte[] toByteArray() {
      // Returns only the first length bytes, as a fresh array the caller may change.
      return Arrays.copyOf(this.bytes, this.length);
   }
}
