package com.elrorio.inet.http;

/** An HTTP request cannot be built or sent, or its answer read. */
public class HttpException extends Exception {

   public HttpException(String message, Throwable cause) {
      super(message, cause);
   }
}
