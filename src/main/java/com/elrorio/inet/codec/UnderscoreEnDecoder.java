/*
 * Encodes and decodes the Q form byte by byte: encode writes each byte as a literal, '_' or =XX,
 * and decode reverses the same three cases.
 */
package com.elrorio.inet.codec;

import java.io.ByteArrayOutputStream;

/** The "Q" encoding of encoded words (RFC 2047 4.2): '_' for a space, =XX for other bytes outside plain ASCII. */
public class UnderscoreEnDecoder implements EnDecoder {

   public UnderscoreEnDecoder() {
   }

   public char[] encode(byte[] bytes) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
         int b = bytes[i] & 0xff;
         if (b == ' ') {
            buffer.append('_');
         } else if (b > 32 && b < 127 && b != '=' && b != '?' && b != '_') {
            buffer.append((char) b);
         } else {
            // Two uppercase hex digits; for example, byte 0xE9 becomes "=E9". b is already masked
            // to 0..255, so b >> 4 is one digit.
            buffer.append('=').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                  .append(Character.toUpperCase(Character.forDigit(b & 15, 16)));
         }
      }
      return buffer.toString().toCharArray();
   }

   public byte[] decode(char[] chars) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int i = 0; i < chars.length; i++) {
         if (chars[i] == '_') {
            out.write(' ');
         } else if (chars[i] == '=' && i + 2 < chars.length) {
            out.write(Integer.parseInt(new String(chars, i + 1, 2), 16));
            i += 2;
         } else {
            out.write(chars[i]);
         }
      }
      return out.toByteArray();
   }
}
