package com.elrorio.ftpapplet.sites;

/** The handler a site settings panel hands to its owner for the selection in the sites tree. */
public interface SelectionHandler {
}
