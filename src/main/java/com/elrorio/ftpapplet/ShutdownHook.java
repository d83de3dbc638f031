package com.elrorio.ftpapplet;

/**
 * Runs at exit: removes the temporary files registered with TempFileRegistry.
 */
public class ShutdownHook extends Thread {
   public ShutdownHook(MainFrame frame) {
   }

   @Override
   public void run() {
      TempFileRegistry.deleteAll();
   }
}
