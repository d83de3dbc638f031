package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter in the local file table opens the selected folder or sends the selected file.
 */
public class KeyHandler extends KeyAdapter {
   private LocalFilePane pane;
   private FileChooserDialog dialog;

   public KeyHandler(LocalFilePane pane) {
      this.pane = pane;
   }

   /** Enter in FileChooserDialog's tree or on its buttons does what a click there does. */
   public KeyHandler(FileChooserDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void keyPressed(KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.VK_ENTER && this.pane != null) {
         event.consume();
         LocalFilePane.activateFor(this.pane, event);
      }
      if (event.getKeyCode() == KeyEvent.VK_ENTER && this.dialog != null) {
         event.consume();
         this.dialog.handleEvent(event);
      }
   }
}
