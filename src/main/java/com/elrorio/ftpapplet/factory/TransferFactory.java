package com.elrorio.ftpapplet.factory;

import com.elrorio.filetransfer.BaseTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.filetransfer.TransferException;
import com.elrorio.ftpapplet.settings.ConnectionSettings;

/** Picks the transferer for the site's protocol: ftp, ftps (explicit), ftps-implicit, sftp; s3 goes to the S3 factories. */
public class TransferFactory {
   public static boolean defaultEnabled = true;
   public static boolean forcedOn;

   public static BaseTransfer create(ConnectionSettings settings) throws Exception {
      String protocol = settings.getProtocol() == null ? "" : settings.getProtocol().trim().toLowerCase();
      if (protocol.equals("sftp")) {
         return new SftpTransfer();
      } else if (protocol.equals("ftps")) {
         return new FtpsTransfer(false);
      } else if (protocol.equals("ftps-implicit")) {
         return new FtpsTransfer(true);
      } else if (protocol.equals("s3")) {
         // the S3 endpoint is the host setting: plain HTTP when it says so, else HTTPS
         String host = settings.getHostname() == null ? "" : settings.getHostname().toLowerCase();
         return (host.startsWith("http:") ? new HttpClientFactory() : new HttpsClientFactory()).create(settings);
      } else if (protocol.equals("ftp") || defaultEnabled) {
         return new FtpTransfer();
      }

      throw new TransferException("Unknown protocol: " + settings.getProtocol());
   }
}
