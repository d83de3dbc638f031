package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The proxy server type combo: a new type turns the proxy server fields on or off. */
class ProtocolItemListener implements ItemListener {
   final SiteSettingsPanel owner;

   ProtocolItemListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void itemStateChanged(ItemEvent e) {
      if (e.getStateChange() == ItemEvent.SELECTED) {
         SiteSettingsPanel.updateEnabledStateFor(this.owner);
      }
   }
}
