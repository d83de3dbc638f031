package com.elrorio.inet.codec;

import com.elrorio.inet.encoding.Encoder;

/** An encoding of the text in an RFC 2047 encoded word. */
public interface EnDecoder extends Encoder {
}
