/*
 * A single class-wide int that any code can read or write; it starts at zero.
 */
package com.elrorio.keystore.impl;

public class Counter {
   public static int value;
}
