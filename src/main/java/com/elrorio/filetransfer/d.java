package com.elrorio.filetransfer;

public class d extends Exception {
   public d(String message) {
      super(message);
   }

   public d(String message, Throwable cause) {
      super(message, cause);
   }
}
