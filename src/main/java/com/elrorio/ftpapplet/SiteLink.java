package com.elrorio.ftpapplet;

/** The link a site of the site list keeps to another site with the same host and port. */
public class SiteLink {
}
