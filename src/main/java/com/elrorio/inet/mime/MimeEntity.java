package com.elrorio.inet.mime;

/** The parts a MIME message is made of: entities and their headers. */
public interface MimeEntity {
}
