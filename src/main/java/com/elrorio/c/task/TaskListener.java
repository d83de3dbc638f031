/*
 * Callbacks for a task starting, failing with a throwable, and finishing.
 */
package com.elrorio.c.task;

public interface TaskListener {
   void taskStarted(Task task);

   void taskFailed(Task task, Throwable t);

   void taskDone(Task task);
}
