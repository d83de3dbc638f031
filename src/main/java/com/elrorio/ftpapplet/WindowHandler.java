package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing FileChooserDialog's window leaves it as Cancel does. */
class WindowHandler extends WindowAdapter {
   final FileChooserDialog owner;

   WindowHandler(FileChooserDialog owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent event) {
      this.owner.dispose();
   }
}
