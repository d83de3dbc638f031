/*
 * Holds one site's connection settings as plain fields with getters and setters, checking nothing.
 * The timeout starts at 30000; every other field keeps Java's default of null, 0 or false until
 * set. TransferFactory reads the protocol and, for s3, the hostname to choose the transfer class,
 * and passes the whole object on to the S3 client factories.
 */
package com.elrorio.ftpapplet.settings;

public class ConnectionSettings {
   private boolean debug;
   /**
    * For protocol s3 this is also the endpoint: a value starting with http:, in any case, picks
    * the plain HTTP client factory, and anything else, null included, picks HTTPS.
    */
   private String hostname;
   private String username;
   private String password;
   /**
    * Stays 0 until set; nothing here checks its range.
    */
   private int port;
   /**
    * Boxed, so setTimeout can store null, and getTimeout then returns null.
    */
   private Integer timeout = Integer.valueOf(30000);
   /**
    * TransferFactory trims and lower-cases this and treats null as blank: sftp, ftps,
    * ftps-implicit and s3 get their own transfers, and ftp, or any other value while
    * TransferFactory.defaultEnabled is true, gets plain FTP.
    */
   private String protocol;
   private boolean proxyEnabled;
   private String proxyHost;
   /**
    * Stays 0 until set; nothing here checks it against proxyEnabled or proxyHost.
    */
   private int proxyPort;
   private String proxyUsername;
   private String proxyPassword;
   private String proxyType;
   private String accessKey;
   private String secretKey;
   private String region;
   private String securityOption;

   public boolean isDebug() {
      return this.debug;
   }

   public void setDebug(boolean debug) {
      this.debug = debug;
   }

   public String getHostname() {
      return this.hostname;
   }

   public void setHostname(String hostname) {
      this.hostname = hostname;
   }

   public String getUsername() {
      return this.username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getPassword() {
      return this.password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public int getPort() {
      return this.port;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public Integer getTimeout() {
      return this.timeout;
   }

   public void setTimeout(Integer timeout) {
      this.timeout = timeout;
   }

   public String getProtocol() {
      return this.protocol;
   }

   public void setProtocol(String protocol) {
      this.protocol = protocol;
   }

   public boolean isProxyEnabled() {
      return this.proxyEnabled;
   }

   public void setProxyEnabled(boolean proxyEnabled) {
      this.proxyEnabled = proxyEnabled;
   }

   public String getProxyHost() {
      return this.proxyHost;
   }

   public void setProxyHost(String proxyHost) {
      this.proxyHost = proxyHost;
   }

   public int getProxyPort() {
      return this.proxyPort;
   }

   public void setProxyPort(int proxyPort) {
      this.proxyPort = proxyPort;
   }

   public String getProxyUsername() {
      return this.proxyUsername;
   }

   public void setProxyUsername(String proxyUsername) {
      this.proxyUsername = proxyUsername;
   }

   public String getProxyPassword() {
      return this.proxyPassword;
   }

   public void setProxyPassword(String proxyPassword) {
      this.proxyPassword = proxyPassword;
   }

   public String getProxyType() {
      return this.proxyType;
   }

   public void setProxyType(String proxyType) {
      this.proxyType = proxyType;
   }

   public String getAccessKey() {
      return this.accessKey;
   }

   public void setAccessKey(String accessKey) {
      this.accessKey = accessKey;
   }

   public String getSecretKey() {
      return this.secretKey;
   }

   public void setSecretKey(String secretKey) {
      this.secretKey = secretKey;
   }

   /** The FTPS data protection (PROT) the site asks for, none when blank. */
   public boolean isSecurityOptionEnabled() {
      // Any non-null, non-empty value counts as set, even a single space; null and the empty
      // string give false.
      return this.securityOption != null && this.securityOption.length() > 0;
   }

   public String getSecurityOption() {
      return this.securityOption;
   }

   public String getRegion() {
      return this.region;
   }

   public void setRegion(String region) {
      this.region = region;
   }
}
