package com.elrorio.io;

// A flag to wait on. It is done once it has been set and cleared again; while paused, set() waits for resume().
public class Monitor {
   private boolean value;
   private boolean done;
   private boolean paused;

   public Monitor(boolean value) {
      this.value = value;
   }

   public synchronized boolean isSet() {
      return this.value;
   }

   public synchronized void set(boolean value) {
      while (this.paused) {
         try {
            wait();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            break;
         }
      }
      if (value) {
         this.done = false;
      } else if (this.value) {
         this.done = true;
      }
      this.value = value;
      notifyAll();
   }

   public synchronized boolean waitFor(long timeout) {
      long end = System.currentTimeMillis() + timeout;
      while (!this.value && this.waitUntil(end)) {
      }
      return this.value;
   }

   // waits for a notify or the end time; false once the time is up or the thread is interrupted
   private boolean waitUntil(long end) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) {
         return false;
      }
      try {
         wait(left);
         return true;
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         return false;
      }
   }

   public synchronized void pause() {
      this.paused = true;
   }

   public synchronized void resume() {
      this.paused = false;
      notifyAll();
   }

   public synchronized boolean isDone() {
      return this.done;
   }

   public synchronized boolean awaitDone(long timeout) {
      long end = System.currentTimeMillis() + timeout;
      while (!this.done && this.waitUntil(end)) {
      }
      return this.done;
   }
}
