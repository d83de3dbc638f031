/*
 * A checked exception that carries the cause of a failed key store operation.
 */
package com.elrorio.keystore;

public class KeyStoreOperationException extends Exception {
   public KeyStoreOperationException(Exception cause) {
      super(cause);
   }
}
