/*
 * An action run on each item, and it may throw any exception.
 */
package com.elrorio.io.iteration;

public interface Callback {
   void call(Object item) throws Exception;
}
