package com.elrorio.ftpapplet.sites;

/** Makes the nodes of the sites tree; a site settings panel keeps the one it is given. */
public interface SiteNodeFactory {
}
