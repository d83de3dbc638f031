package com.elrorio.inet.util;

import com.elrorio.inet.encoding.LineWrappingEncoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 (RFC 2045); decoding skips line breaks and other characters outside the alphabet. */
public class Base64Encoder implements LineWrappingEncoder {

   public Base64Encoder() {
   }

   public char[] encode(byte[] bytes) {
      return Base64.getEncoder().encodeToString(bytes).toCharArray();
   }

   public byte[] decode(char[] chars) {
      return Base64.getMimeDecoder().decode(new String(chars).getBytes(StandardCharsets.ISO_8859_1));
   }
}
