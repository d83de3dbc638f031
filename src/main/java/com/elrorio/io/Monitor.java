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
      long left = timeout;
      while (!this.value && left > 0) {
         try {
            wait(left);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            break;
         }
         left = end - System.currentTimeMillis();
      }
      return this.value;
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
      long left = timeout;
      while (!this.done && left > 0) {
         try {
            wait(left);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            break;
         }
         left = end - System.currentTimeMillis();
      }
      return this.done;
   }
}
