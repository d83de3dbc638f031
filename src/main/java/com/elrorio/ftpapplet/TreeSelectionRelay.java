package com.elrorio.ftpapplet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** Hands a selection in the sites tree to the site settings panel. */
class TreeSelectionRelay implements TreeSelectionListener {
   final SiteSettingsPanel owner;

   TreeSelectionRelay(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void valueChanged(TreeSelectionEvent e) {
      SiteSettingsPanel.dispatchTreeSelection(this.owner, e);
   }
}
