package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.sites.SelectionHandler;

/** The selection handler of a site settings panel. */
class TreeNodeSelector implements SelectionHandler {
   final SiteSettingsPanel owner;

   TreeNodeSelector(SiteSettingsPanel owner) {
      this.owner = owner;
   }
}
