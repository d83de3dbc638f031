/*
 * A checked exception whose only constructor sets no message or cause.
 */
package com.elrorio.c.task;

public class TaskException extends Exception {
   public TaskException() {
   }
}
