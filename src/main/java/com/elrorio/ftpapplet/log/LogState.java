/*
 * Holds one public static int, state, open to any class.
 */
package com.elrorio.ftpapplet.log;

public class LogState {
   public static int state;
}
