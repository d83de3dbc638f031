/*
 * Marks a Runnable as a task, adding no methods of its own.
 */
package com.elrorio.c.task;

public interface Task extends Runnable {
}
