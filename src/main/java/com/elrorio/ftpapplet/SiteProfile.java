/*
 * Holds the default site values, each readable through a getter. Nothing in this class assigns
 * them after construction. Every string starts empty rather than null, so no string getter returns
 * null.
 */
package com.elrorio.ftpapplet;

/** The program's default site: the values the site settings panel starts with. */
public class SiteProfile {
   private String host = "";
   /**
    * 21 is the standard FTP control port; it is the only nonzero starting number here.
    */
   private int port = 21;
   private String user = "";
   private String userSuffix = "";
   private String password = "";
   private boolean secure;
   private String proxyHost = "";
   /**
    * Starts at 0, and the two boolean flags start false.
    */
   private int proxyPort;
   private boolean proxyUsed;
   private String proxyType = "";
   private String proxyUser = "";
   private String proxyPassword = "";
   private String proxyOption = "";
   private String proxyValue = "";
   private String proxyPath = "";
   private String keyFile = "";
   private String keyPassword = "";
   private String protocolCode = "";

   public String getHost() {
      return this.host;
   }

   public int getPort() {
      return this.port;
   }

   public String getUser() {
      return this.user;
   }

   public String getUserSuffix() {
      return this.userSuffix;
   }

   public String getPassword() {
      return this.password;
   }

   public boolean isSecure() {
      return this.secure;
   }

   public String getProxyHost() {
      return this.proxyHost;
   }

   public int getProxyPort() {
      return this.proxyPort;
   }

   public boolean isProxyUsed() {
      return this.proxyUsed;
   }

   public String getProxyType() {
      return this.proxyType;
   }

   public String getProxyUser() {
      return this.proxyUser;
   }

   public String getProxyPassword() {
      return this.proxyPassword;
   }

   public String getProxyOption() {
      return this.proxyOption;
   }

   public String getProxyValue() {
      return this.proxyValue;
   }

   public String getProxyPath() {
      return this.proxyPath;
   }

   public String getKeyFile() {
      return this.keyFile;
   }

   public String getKeyPassword() {
      return this.keyPassword;
   }

   public String getProtocolCode() {
      return this.protocolCode;
   }
}
