package com.elrorio.inet.encoding;

/** An encoder whose text is broken into lines when it is written into a MIME body. */
public interface LineWrappingEncoder extends Encoder {
}
