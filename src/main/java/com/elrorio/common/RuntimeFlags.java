/*
 * Holds one process-wide mutable integer, state, readable and writable anywhere.
 */
package com.elrorio.common;

public class RuntimeFlags {
   public static int state;
}
