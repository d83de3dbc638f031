package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The key authentication box: turns the key file, its browse button and its password on or off. */
class KeyAuthToggleListener implements ActionListener {
   final SiteSettingsPanel owner;

   KeyAuthToggleListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      boolean on = ((AbstractButton) e.getSource()).isSelected();
      SiteSettingsPanel.getKeyFileField(this.owner).setEnabled(on);
      SiteSettingsPanel.getKeyBrowseButton(this.owner).setEnabled(on);
      SiteSettingsPanel.getKeyPassField(this.owner).setEnabled(on);
   }
}
