package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The limit box of the site settings: turns the duration field and the limit spinner on or off. */
class LimitToggleListener implements ActionListener {
   final SiteSettingsPanel owner;

   LimitToggleListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      boolean on = ((AbstractButton) e.getSource()).isSelected();
      SiteSettingsPanel.getRemoteField(this.owner).setEnabled(on);
      SiteSettingsPanel.getLimitSpinner(this.owner).setEnabled(on);
   }
}
