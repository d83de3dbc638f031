package com.elrorio.filetransfer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;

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

   @Test
   void textTransfersUseTheRemoteLineSeparator() throws Exception {
      File root = new File(this.temp, "root");
      root.mkdirs();
      this.port = TestServers.startSftp(root);
      s transferer = TestServers.transferer(TestServers.settings("sftp", this.port));
      ((SftpTransfer)transferer).C("\r\n");
      transferer.q();
      transferer.u();
      File text = new File(this.temp, "text.txt");
      Files.write(text.toPath(), ("a" + System.lineSeparator() + "b" + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
      transferer.a(this.temp);
      transferer.a(text, "remote.txt", 0L);
      assertEquals("a\r\nb\r\n", new String(Files.readAllBytes(new File(root, "remote.txt").toPath()), StandardCharsets.UTF_8));

      transferer.a("remote.txt", 0L);
      assertEquals("a" + System.lineSeparator() + "b" + System.lineSeparator(), new String(Files.readAllBytes(new File(this.temp, "remote.txt").toPath()), StandardCharsets.UTF_8));
      transferer.r();
   }
}
