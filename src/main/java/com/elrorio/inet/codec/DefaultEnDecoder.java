package com.elrorio.inet.codec;

import com.elrorio.inet.util.Base64Encoder;

/** The "B" encoding of encoded words: Base64. */
public class DefaultEnDecoder extends Base64Encoder implements EnDecoder {

   public DefaultEnDecoder() {
   }
}
