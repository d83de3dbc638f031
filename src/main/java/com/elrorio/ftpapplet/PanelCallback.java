package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** FileChooserDialog's buttons (in FileTreePanel) report to the dialog through this. */
class PanelCallback implements ActionListener {
   final FileChooserDialog owner;

   PanelCallback(FileChooserDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.handleEvent(event);
   }
}
