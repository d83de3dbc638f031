package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The proxy box of the site settings: turns the proxy host field and its button on or off. */
class ProxyToggleListener implements ActionListener {
   final SiteSettingsPanel owner;

   ProxyToggleListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      boolean on = SiteSettingsPanel.getProxyToggleBox(this.owner).isSelected();
      SiteSettingsPanel.getProxyHostField(this.owner).setEnabled(on);
      SiteSettingsPanel.getProxyUseButton(this.owner).setEnabled(on);
   }
}
