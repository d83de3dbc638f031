/*
 * Static argument checks that throw unchecked exceptions: notNull throws a bare
 * NullPointerException, and checkRange throws IllegalArgumentException naming the value and its
 * bounds.
 */
package com.elrorio.io;

public class Assertions {
   public static int counter;
   public static int mode;

   private Assertions() {
   }

   public static void notNull(Object value) {
      if (value == null) {
         throw new NullPointerException();
      }
   }

   public static void checkRange(int value, long min, long max, String name) {
      // Both bounds are inclusive and compared as long, so checkRange(5, 0, 4, "size") throws
      // "size 5 not in [0, 4]".
      if (value < min || value > max) {
         throw new IllegalArgumentException(name + " " + value + " not in [" + min + ", " + max + "]");
      }
   }
}
