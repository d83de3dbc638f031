/*
 * A checked exception for lifecycle failures. wrap returns a LifecycleException unchanged, so
 * wrapping never nests one inside another, and puts any other throwable in a new one as its cause.
 */
package com.elrorio.c.lifecycle;

public class LifecycleException extends Exception {
   public static int flag;

   public LifecycleException(String message) {
      super(message);
   }

   private LifecycleException(Throwable cause) {
      super(cause);
   }

   public static LifecycleException wrap(Throwable t) {
      if (t instanceof LifecycleException) {
         return (LifecycleException) t;
      }
      return new LifecycleException(t);
   }
}
