/*
 * Starts a local SFTP server rooted in a temp folder and runs the shared upload-and-download round
 * trip through a transferer built from sftp settings. The after-each hook stops the server by its
 * port.
 */
package com.elrorio.filetransfer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

class SftpTransferTest {
   @TempDir
   File temp;
   int port;

   @AfterEach
   void stopServer() {
      TestServers.stop(this.port);
   }

   @Test
   void uploadsAndDownloadsWithResume() throws Exception {
      File root = new File(this.temp, "root");
      root.mkdirs();
      this.port = TestServers.startSftp(root);
      FtpTransferTest.uploadAndDownload(TestServers.transferer(TestServers.settings("sftp", this.port)), this.temp, root);
   }
}
