package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click in FileChooserDialog's tree opens the node, as the Open button does. */
class TreeMouseHandler extends MouseAdapter {
   final FileChooserDialog owner;

   TreeMouseHandler(FileChooserDialog owner) {
      this.owner = owner;
   }

   public void mouseClicked(MouseEvent event) {
      if (event.getClickCount() == 2) {
         this.owner.handleEvent(event);
      }
   }
}
