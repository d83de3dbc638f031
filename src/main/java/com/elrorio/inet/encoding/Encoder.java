package com.elrorio.inet.encoding;

/** Turns bytes into text and back, as a MIME transfer encoding does. */
public interface Encoder {

   char[] encode(byte[] bytes);

   byte[] decode(char[] chars);
}
