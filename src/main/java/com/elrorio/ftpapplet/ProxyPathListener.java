package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/** The browse button beside the proxy path field: chooses a file into the field. */
class ProxyPathListener implements ActionListener {
   final SiteSettingsPanel owner;

   ProxyPathListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(this.owner) == JFileChooser.APPROVE_OPTION) {
         SiteSettingsPanel.getProxyPathField(this.owner).setText(chooser.getSelectedFile().getAbsolutePath());
      }
   }
}
