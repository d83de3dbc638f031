/*
 * A checked exception that wraps the cause of a failed certification.
 */
package com.elrorio.pgp;

public class CertificationException extends Exception {
   public CertificationException(Exception cause) {
      super(cause);
   }
}
