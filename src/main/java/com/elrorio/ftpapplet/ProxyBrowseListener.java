package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/** The button beside the proxy host field: chooses a file into the field. */
class ProxyBrowseListener implements ActionListener {
   final SiteSettingsPanel owner;

   ProxyBrowseListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(this.owner) == JFileChooser.APPROVE_OPTION) {
         SiteSettingsPanel.getProxyHostField(this.owner).setText(chooser.getSelectedFile().getAbsolutePath());
      }
   }
}
