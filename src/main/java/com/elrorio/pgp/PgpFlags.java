/*
 * A single class-wide boolean that any code can read or write; it starts false.
 */
package com.elrorio.pgp;

public class PgpFlags {
   public static boolean flag;
}
