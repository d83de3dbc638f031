/*
 * A yes-or-no test applied to a single item.
 */
package com.elrorio.io.function;

public interface Filter {
   boolean accept(Object item);
}
