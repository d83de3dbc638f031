/*
 * Tests that a task reports started, failed and done to its listener, whether it runs on its own
 * thread or directly. A normal run gives "started done", a failure adds "failed:<message>" in
 * between, and a cancelled loop ends without a failure event.
 */
package com.elrorio.c.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AbstractTaskTest {
   static class Log implements TaskListener {
      /**
       * StringBuffer's methods are synchronized, since the events are appended on the task's
       * thread and read on the test thread.
       */
      final StringBuffer events = new StringBuffer();

      public void taskStarted(Task task) {
         this.events.append("started ");
      }

      public void taskFailed(Task task, Throwable t) {
         this.events.append("failed:" + t.getMessage() + " ");
      }

      public void taskDone(Task task) {
         this.events.append("done");
      }
   }

   @Test
   void runsAndReportsToItsListener() throws Exception {
      Log log = new Log();
      AbstractTask task = new AbstractTask("sum") {
         protected void execute() {
         }
      };
      task.setListener(log);
      Thread thread = new Thread(task);
      thread.start();
      // Waits up to 5000 ms for the end of the run; awaitResult then returns normally because
      // execute did not throw.
      assertTrue(task.waitUntilDone(5000));
      task.awaitResult();
      thread.join(5000);
      assertFalse(task.isRunning());
      assertEquals("started done", log.events.toString());
   }

   @Test
   void reportsAFailure() {
      Log log = new Log();
      AbstractTask task = new AbstractTask() {
         protected void execute() {
            throw new IllegalStateException("broken");
         }
      };
      task.setListener(log);
      // Runs on the test thread: the exception from execute must not escape run, and it must reach
      // the listener as failed:broken before done.
      task.run();
      assertTrue(task.isDone());
      assertEquals("started failed:broken done", log.events.toString());
   }

   @Test
   void isCancelledWhileRunning() throws Exception {
      Log log = new Log();
      AbstractTask task = new AbstractTask("loop") {
         protected void execute() throws Exception {
            // The loop ends only once cancel() is seen, so the test controls when the task
            // finishes.
            while (!isCancelled()) {
               Thread.sleep(5);
            }
         }
      };
      task.setListener(log);
      Thread thread = new Thread(task);
      thread.start();
      assertTrue(task.waitFor(5000));
      task.cancel();
      // Cancelling makes awaitResult throw TaskException, yet the listener records no failure,
      // only "started done".
      assertThrows(TaskException.class, task::awaitResult);
      thread.join(5000);
      assertTrue(task.isDone());
      assertEquals("started done", log.events.toString());
   }
}
