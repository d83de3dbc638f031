package com.elrorio.ftpapplet;

/**
 * Puts the pane's new items into its table (on the event thread).
 */
public class UpdateTask implements Runnable {
   private final LocalFilePane pane;

   public UpdateTask(LocalFilePane pane) {
      this.pane = pane;
   }

   public void run() {
      LocalFilePane.tableModelOf(this.pane).setItems(LocalFilePane.itemsOf(this.pane));
   }
}
