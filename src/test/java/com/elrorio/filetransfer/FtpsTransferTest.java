/*
 * Runs the shared upload-and-download round trip against a local FTPS server, once with explicit
 * TLS and once with implicit TLS. Each test records its server's port so the after-each hook can
 * stop that server.
 */
package com.elrorio.filetransfer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

class FtpsTransferTest {
   @TempDir
   File temp;
   int port;

   @AfterEach
   void stopServer() {
      // The port keeps its default 0 when a test fails before a server starts, and stop then runs
      // only what was registered under that number.
      TestServers.stop(this.port);
   }

   @Test
   void uploadsAndDownloadsOverExplicitTls() throws Exception {
      File root = new File(this.temp, "root");
      root.mkdirs();
      this.port = TestServers.startFtps(root, false);
      BaseTransfer transferer = TestServers.transferer(TestServers.settings("ftps", this.port));
      ((FtpsTransfer)transferer).setPassive(true);
      FtpTransferTest.uploadAndDownload(transferer, this.temp, root);
   }

   @Test
   void uploadsAndDownloadsOverImplicitTls() throws Exception {
      File root = new File(this.temp, "root");
      root.mkdirs();
      this.port = TestServers.startFtps(root, true);
      BaseTransfer transferer = TestServers.transferer(TestServers.settings("ftps-implicit", this.port));
      ((FtpsTransfer)transferer).setPassive(true);
      FtpTransferTest.uploadAndDownload(transferer, this.temp, root);
   }
}
