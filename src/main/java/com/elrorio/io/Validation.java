/*
 * A null check that forwards to Assertions.notNull, throwing a bare NullPointerException.
 */
package com.elrorio.io;

public class Validation {
   private Validation() {
   }

   public static void notNull(Object value) {
      Assertions.notNull(value);
   }
}
