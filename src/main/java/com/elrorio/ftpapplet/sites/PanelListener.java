package com.elrorio.ftpapplet.sites;

/** The owner of a site settings panel: finds a site of its list by the site key (host and port). */
public interface PanelListener {
   ConnectionSettings findSite(String key);
}
