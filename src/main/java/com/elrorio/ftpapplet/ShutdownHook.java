package com.elrorio.ftpapplet;

/**
 * Runs at exit: removes the temporary files the transfers left.
 */
public class ShutdownHook extends Thread {
   private final MainFrame frame;

   public ShutdownHook(MainFrame frame) {
      this.frame = frame;
   }

   @Override
   public void run() {
      TempFileRegistry.deleteAll();
   }
}
