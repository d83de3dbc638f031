/*
 * Declares readiness, opening onto a target (which may fail), reset and close.
 */
package com.elrorio.c.lifecycle;

public interface Lifecycle<T> {
   boolean isReady();

   void open(T target) throws LifecycleException;

   void reset();

   void close();
}
