package com.elrorio.inet.mime;

/** A MIME message or header cannot be read or written. */
public class MimeException extends Exception {

   public MimeException(String message) {
      super(message);
   }

   public MimeException(String message, Throwable cause) {
      super(message, cause);
   }
}
