/*
 * Checked failure of a transfer operation, carrying a message and, where one is wrapped, its
 * cause.
 */
package com.elrorio.filetransfer;

public class TransferException extends Exception {
   public TransferException(String message) {
      super(message);
   }

   public TransferException(String message, Throwable cause) {
      super(message, cause);
   }
}
