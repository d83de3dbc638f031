/*
 * Cuts a ByteString into tokens at delimiter bytes, skipping any delimiter between double quotes,
 * which are kept in the token. A position one past the last delimiter drives the scan, so "a,,b"
 * with ',' yields "a", "", "b".
 */
package com.elrorio.util;

/**
 * Splits a ByteString at any of the delimiter bytes, outside double quotes.
 * Empty tokens are returned too.
 */
public class ByteStringTokenizer {
   private final ByteString source;
   private final byte[] delimiters;
   private int position = 0;

   public ByteStringTokenizer(ByteString source, byte[] delimiters) {
      this.source = source;
      this.delimiters = delimiters;
   }

   public boolean hasMoreElements() {
      // Using <= yields one final token after a trailing delimiter, and one empty token for empty
      // input; once it is false, nextToken throws IndexOutOfBoundsException.
      return this.position <= this.source.length;
   }

   public ByteString nextToken() {
      int start = this.position;
      int i = start;
      boolean quoted = false;
      for (; i < this.source.length; i++) {
         byte b = this.source.bytes[i];
         if (b == '"') {
            // Each quote toggles the mode, so x="a,b",y splits into x="a,b" and y; an unclosed
            // quote runs to the end.
            quoted = !quoted;
         } else if (!quoted && isDelimiter(b)) {
            break;
         }
      }
      // Skips the delimiter; at the end of the input this becomes length + 1, which ends the
      // iteration.
      this.position = i + 1;
      return this.source.substring(start, i);
   }

   private boolean isDelimiter(byte b) {
      for (int i = 0; i < this.delimiters.length; i++) {
         if (this.delimiters[i] == b) {
            return true;
         }
      }
      return false;
   }
}
