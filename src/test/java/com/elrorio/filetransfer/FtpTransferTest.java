/*
 * Drives the FTP transferer against a local test server whose root is a temporary folder. Each
 * test starts the server and keeps its port in a field, and the @AfterEach method stops it. The
 * tests check upload and download with resume, folder listing and changes, cancelling from a
 * progress event, and errors mapped to TransferException. The upload and download sequence is a
 * static method, so other tests can run it on another transferer.
 */
package com.elrorio.filetransfer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FtpTransferTest {
   @TempDir
   File temp;
   /**
    * Set by each test when it starts the server, then used to stop it after each test.
    */
   int port;

   @AfterEach
   void stopServer() {
      TestServers.stop(this.port);
   }

   /** Uploads several files (one resumed from an offset), downloads them (one resumed), as FileTransferTask calls the transferer. */
   static void uploadAndDownload(BaseTransfer transferer, File temp, File root) throws Exception {
      File local = new File(temp, "local");
      File back = new File(temp, "back");
      local.mkdirs();
      back.mkdirs();
      // The fixed seed gives the same file contents on every run; the three files are 50000, 90000
      // and 130000 bytes.
      Random random = new Random(7);
      List<File> files = new ArrayList<>();
      for (int i = 0; i < 3; i++) {
         byte[] data = new byte[50000 + i * 40000];
         random.nextBytes(data);
         File file = new File(local, "file" + i + ".bin");
         Files.write(file.toPath(), data);
         files.add(file);
      }
      // the server already holds the first part of the last file: its upload resumes from there
      File last = files.get(2);
      byte[] lastData = Files.readAllBytes(last.toPath());
      // The server is left with the first 30000 bytes of the 130000-byte file.
      Files.write(new File(root, last.getName()).toPath(), Arrays.copyOf(lastData, 30000));
      // the local copy of the first file already holds its first part: its download resumes from there
      Files.write(new File(back, files.get(0).getName()).toPath(), Arrays.copyOf(Files.readAllBytes(files.get(0).toPath()), 20000));

      // Synchronized, so appends from the thread that reports progress cannot clash with the
      // test's reads.
      List<Long> progress = Collections.synchronizedList(new ArrayList<>());
      transferer.addListener(new RecordingListener(progress));
      transferer.connect();
      assertTrue(transferer.isConnected());
      for (File file : files) {
         transferer.setLocalDir(file.getParentFile());
         // Only the last file resumes, from the remote size of 30000; the others start at 0, and
         // each must still end byte-for-byte equal.
         long offset = file == last ? transferer.getSize(file.getName()) : 0L;
         transferer.upload(file, file.getName(), offset);
         assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(root, file.getName()).toPath()));
      }
      // The last progress event must report 130000, the full length, so the count includes the
      // 30000 bytes skipped by resuming.
      assertEquals(lastData.length, progress.get(progress.size() - 1).longValue());

      transferer.setLocalDir(back);
      for (File file : files) {
         File copy = new File(back, file.getName());
         assertEquals(file.length(), transferer.getSize(file.getName()));
         // The offset is the local copy's current length: 20000 for file0.bin and 0 for the
         // others, since File.length() is 0 for a file that does not exist.
         transferer.download(file.getName(), copy.length());
         assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
      }
      // Nothing in a normal run may set the cancelled flag.
      assertFalse(transferer.isCancelled());
      transferer.disconnect();
      assertFalse(transferer.isConnected());
   }

   @Test
   void uploadsAndDownloadsWithResume() throws Exception {
      File root = new File(this.temp, "root");
      root.mkdirs();
      this.port = TestServers.startFtp(root);
      BaseTransfer transferer = TestServers.transferer(TestServers.settings("ftp", this.port));
      ((FtpTransfer)transferer).setPassive(true);
      // Runs the whole sequence over this passive FTP transferer.
      uploadAndDownload(transferer, this.temp, root);
   }

   @Test
   void listsMakesRenamesAndDeletesRemoteFolders() throws Exception {
      File root = new File(this.temp, "root");
      // The nested tree, including a hidden file, makes the later recursive delete work on a
      // folder that is not empty.
      new File(root, "old/inner").mkdirs();
      Files.write(new File(root, "old/inner/a.txt").toPath(), new byte[10]);
      Files.write(new File(root, "old/inner/.htaccess").toPath(), new byte[1]);
      Files.write(new File(root, "b.txt").toPath(), new byte[20]);
      this.port = TestServers.startFtp(root);
      BaseTransfer transfer = TestServers.transferer(TestServers.settings("ftp", this.port));
      ByteArrayOutputStream log = new ByteArrayOutputStream();
      transfer.setDebug(true);
      transfer.setLogStream(new PrintStream(log, true));
      transfer.connect();
      // With debug on, commands are logged: the USER line must appear, but the password must never
      // appear in the log.
      assertTrue(log.toString().contains("USER " + TestServers.USER));
      assertFalse(log.toString().contains(TestServers.PASSWORD));

      transfer.makeDir("made");
      transfer.rename("b.txt", "c.txt");
      List<String> names = new ArrayList<>();
      for (Enumeration entries = transfer.listDirectory(); entries.hasMoreElements(); ) {
         ConfigurableTransferEntry entry = (ConfigurableTransferEntry)entries.nextElement();
         // A directory is written as "name/" and a file as "name:size", so the sizes are checked
         // too; sorting removes the server's order.
         names.add(entry.getFilename() + (entry.isDirectory() ? "/" : ":" + entry.getSize()));
      }
      Collections.sort(names);
      assertEquals(Arrays.asList("c.txt:20", "made/", "old/"), names);

      transfer.setDir("old");
      // The remote directory is reported as an absolute path from the server root.
      assertEquals("/old", transfer.getDir());
      transfer.setDirUp();
      transfer.deleteFile("c.txt");
      // The true flag deletes old and everything inside it, so the server root is left holding
      // only made.
      transfer.deleteDirectory("old", true);
      assertEquals(Arrays.asList("made"), Arrays.asList(root.list()));
      transfer.disconnect();
   }

   @Test
   void cancelStopsTheTransfer() throws Exception {
      File root = new File(this.temp, "root");
      root.mkdirs();
      File big = new File(this.temp, "big.bin");
      // Five million bytes, so the upload is still running when the first progress event arrives.
      Files.write(big.toPath(), new byte[5000000]);
      this.port = TestServers.startFtp(root);
      BaseTransfer transferer = TestServers.transferer(TestServers.settings("ftp", this.port));
      List<Long> progress = new ArrayList<>();
      // Cancels from inside the first progress callback.
      transferer.addListener(new RecordingListener(progress, transferer::cancel));
      transferer.connect();
      // A cancelled upload returns without throwing.
      transferer.upload(big, "big.bin", 0L);
      assertTrue(transferer.isCancelled());
      // After cancel, no further progress is reported, and the remote file stays shorter than the
      // source.
      assertEquals(1, progress.size());
      assertTrue(new File(root, "big.bin").length() < big.length());
      transferer.disconnect();
   }

   @Test
   void errorsBecomeTransferExceptions() throws Exception {
      File root = new File(this.temp, "root");
      root.mkdirs();
      this.port = TestServers.startFtp(root);
      BaseTransfer wrong = TestServers.transferer(TestServers.settings("ftp", this.port));
      wrong.setPassword("wrong");
      // A rejected login throws TransferException and leaves the transferer not connected.
      assertThrows(TransferException.class, wrong::connect);
      assertFalse(wrong.isConnected());

      BaseTransfer transferer = TestServers.transferer(TestServers.settings("ftp", this.port));
      transferer.connect();
      // Gives the download of a missing file a local folder to write into, so the failure comes
      // from the server.
      transferer.setLocalDir(this.temp);
      assertThrows(TransferException.class, () -> transferer.getSize("missing.bin"));
      assertThrows(TransferException.class, () -> transferer.download("missing.bin", 0L));
      // Size, download and directory change on missing names all map the server's refusal to
      // TransferException.
      assertThrows(TransferException.class, () -> transferer.changeDirectory("missing"));

      // Stops the server under an open connection, so the next call fails at the I/O level, and
      // that failure must also become a TransferException.
      TestServers.stop(this.port);
      assertThrows(TransferException.class, () -> transferer.getSize("any.bin"));
   }

   /**
    * Records the byte count of each progress event and then runs a hook; it ignores every other
    * event.
    */
   static class RecordingListener implements FileTransferListener {
      private final List<Long> progress;
      private final Runnable onProgress;

      RecordingListener(List<Long> progress) {
         // The default hook does nothing, so this listener only records progress.
         this(progress, () -> { });
      }

      RecordingListener(List<Long> progress, Runnable onProgress) {
         this.progress = progress;
         this.onProgress = onProgress;
      }

      public void progress(FileTransferProgressEvent event) {
         // Records first, then runs the hook, so the event that triggers cancel is still counted,
         // and the cancel test sees exactly one entry.
         this.progress.add(event.getBytes());
         this.onProgress.run();
      }

      public void connected(FileTransferConnectedEvent event) {
      }

      public void disconnected(FileTransferDisconnectedEvent event) {
      }

      public void upload(FileTransferUploadEvent event) {
      }

      public void download(FileTransferDownloadEvent event) {
      }

      public void commandSent(FileTransferCommandEvent event) {
      }

      public void responseReceived(FileTransferResponseEvent event) {
      }

      public void deleteDir(FileTransferDeleteDirEvent event) {
      }

      public void deleteFile(FileTransferDeleteFileEvent event) {
      }

      public void renameFile(FileTransferRenameFileEvent event) {
      }

      public void createDir(FileTransferCreateDirEvent event) {
      }

      public void changeDir(FileTransferChangeDirEvent event) {
      }
   }
}
