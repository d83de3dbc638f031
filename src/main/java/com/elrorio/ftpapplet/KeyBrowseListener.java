/*
 * Opens a new file chooser over the settings panel on each click and writes the chosen file's
 * absolute path into the key file field. Cancelling leaves the field unchanged.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/** The browse button of the key authentication: chooses the key file. */
class KeyBrowseListener implements ActionListener {
   final SiteSettingsPanel owner;

   KeyBrowseListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(this.owner) == JFileChooser.APPROVE_OPTION) {
         SiteSettingsPanel.getKeyFileField(this.owner).setText(chooser.getSelectedFile().getAbsolutePath());
      }
   }
}
