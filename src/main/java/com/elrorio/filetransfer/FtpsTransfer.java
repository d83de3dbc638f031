package com.elrorio.filetransfer;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPSClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.net.ssl.TrustManager;

/** FTP over TLS: explicit (AUTH TLS on the FTP port) or implicit (TLS from the start, port 990). */
public class FtpsTransfer extends FtpTransfer {
   private boolean implicit;
   private String protection = "P";
   private TrustManager trustManager;

   public FtpsTransfer(boolean implicit) {
      this.implicit = implicit;
   }

   protected FTPClient createClient() {
      FTPSClient ftps = new FTPSClient(this.implicit);
      if (this.trustManager != null) {
         ftps.setTrustManager(this.trustManager);
      }
      if (this.proxyHost != null) {
         ftps.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(this.proxyHost, this.proxyPort)));
      }

      return ftps;
   }

   /** Decides on the server's certificate (the window asks its user about a certificate it has not seen). */
   public void setTrustManager(TrustManager trustManager) {
      this.trustManager = trustManager;
   }

   protected int defaultPort() {
      return this.implicit ? FTPSClient.DEFAULT_FTPS_PORT : super.defaultPort();
   }

   protected void afterLogin() throws IOException {
      this.applyDataProtection();
   }

   /** The data channel protection level (PROT): P private, C clear; a blank keeps P. */
   public void setDataProtection(String protection) {
      this.protection = protection == null || protection.trim().length() == 0 ? "P" : protection.trim();
   }

   /** Sends PBSZ 0 and PROT with the chosen level. */
   public void applyDataProtection() throws IOException {
      FTPSClient ftps = (FTPSClient)this.client;
      ftps.execPBSZ(0L);
      ftps.execPROT(this.protection);
   }
}
