/*
 * Holds one process-wide mutable integer, flags, shared by every class.
 */
package com.elrorio.c.filter;

public class FilterFlags {
   public static int flags;
}
