/*
 * An immutable duration value that pairs an amount with its unit.
 */
package com.elrorio.io;

import java.util.concurrent.TimeUnit;

public class Timeout {
   public final long amount;
   public final TimeUnit unit;

   private Timeout(long amount, TimeUnit unit) {
      this.amount = amount;
      this.unit = unit;
   }

   /**
    * The only way to build one, so every Timeout is counted in milliseconds.
    */
   public static Timeout of(long millis) {
      return new Timeout(millis, TimeUnit.MILLISECONDS);
   }
}
