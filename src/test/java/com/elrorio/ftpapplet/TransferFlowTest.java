/*
 * Runs the transfer engine against an FTP server started for each test in a temporary folder. The
 * tests cover building a remote tree, deleting selected rows, queuing uploads and downloads, the
 * transfer view, passive listing, a failed login, site encodings and the log writer. Each test
 * gets a fresh context whose startTransfer override records every TransferContext before handing
 * it on. Tests can therefore check what reached the transfer tasks without waiting for files to
 * arrive. The server is stopped after every test by its port.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.ConfigurableTransferEntry;
import com.elrorio.filetransfer.FileTreeScanner;
import com.elrorio.filetransfer.TestServers;
import com.elrorio.filetransfer.TreeItem;
import com.elrorio.ftpapplet.log.LogPanel;
import com.elrorio.ftpapplet.log.ProgressEvent;
import com.elrorio.ftpapplet.log.TransferContext;
import com.elrorio.ftpapplet.log.TransferRequest;
import com.elrorio.ftpapplet.log.TransferTarget;
import com.elrorio.ftpapplet.task.FileTransferTask;
import com.elrorio.io.tree.TreeNode;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The engine as the program joins it (AppContext, DirectoryScanThread, TransferWorker, TransferTask, FileTransferTask,
 * SelectedItemProcessor, FileTreeScanner) against an FTP server on 127.0.0.1. The transfer view is the LogPanel: its
 * hidden line separator property (LogPanel:185) stops each transfer at its first log line.
 */
class TransferFlowTest {
   @TempDir
   File temp;
   File root;
   int port;
   AppContext context;
   /**
    * A synchronized Vector, since startTransfer may be called on scan or worker threads while the
    * test thread reads the list.
    */
   final List<TransferContext> started = new Vector<TransferContext>();

   @BeforeEach
   void connect() throws Exception {
      this.root = new File(this.temp, "server");
      this.root.mkdirs();
      this.port = TestServers.startFtp(this.root);
      // The override only records the transfer; super still creates and returns the real task.
      this.context = new AppContext() {
         public FileTransferTask startTransfer(TransferContext transfer) {
            TransferFlowTest.this.started.add(transfer);
            return super.startTransfer(transfer);
         }
      };
      // The true flag selects the built-in bundle, so no messages file is read.
      this.context.setMessages(new MessageBundle(null, this.context, true));
      this.context.setLogPanel(new LogPanel(this.context));
      TestServers.settings(this.context.getConnectionSettings(), "ftp", this.port);
      // Each test starts from a working session; tests that change settings call reconnect again
      // to apply them.
      assertTrue(this.context.reconnect());
   }

   @AfterEach
   void stopServer() {
      TestServers.stop(this.port);
   }

   /**
    * Creates the parent folders as needed and writes a zero-filled file of the given size.
    */
   private File write(File dir, String name, int size) throws Exception {
      dir.mkdirs();
      File file = new File(dir, name);
      Files.write(file.toPath(), new byte[size]);
      return file;
   }

   @Test
   void remoteTreeHoldsEveryFolderWithItsFiles() throws Exception {
      this.write(new File(this.root, "a/b"), "x.txt", 3);
      this.write(new File(this.root, "a"), "y.txt", 4);
      this.write(this.root, "z.txt", 5);

      // Each node's TreeItem holds the folder's entry in item and its files in children;
      // subfolders are child nodes. Here the root holds z.txt and child a, a holds y.txt and child
      // b, and b holds x.txt with no subfolders.
      TreeNode<TreeItem<ConfigurableTransferEntry>> tree = FileTreeScanner.buildSessionTree("/", this.context.getTransfer());

      assertEquals(List.of("z.txt"), names(((TreeItem<ConfigurableTransferEntry>)tree.getUserObject()).children));
      TreeNode a = (TreeNode)tree.getChildAt(0);
      assertEquals("a", ((TreeItem<ConfigurableTransferEntry>)a.getUserObject()).item.getFilename());
      assertEquals(List.of("y.txt"), names(((TreeItem<ConfigurableTransferEntry>)a.getUserObject()).children));
      TreeNode b = (TreeNode)a.getChildAt(0);
      assertEquals(List.of("x.txt"), names(((TreeItem<ConfigurableTransferEntry>)b.getUserObject()).children));
      assertEquals(0, b.getChildCount());
      // The scan walks into subfolders but leaves the session back at the root.
      assertEquals("/", this.context.getTransfer().getDir());
   }

   private static List<String> names(Iterable<ConfigurableTransferEntry> entries) {
      List<String> names = new ArrayList<>();
      entries.forEach(entry -> names.add(entry.getFilename()));
      return names;
   }

   @Test
   void selectedRemoteFileAndFolderAreDeleted() throws Exception {
      this.write(this.root, "doomed.txt", 10);
      this.write(new File(this.root, "dir/sub"), "f.txt", 10);
      this.write(this.root, "keep.txt", 10);
      FileTableModel model = new FileTableModel();
      Vector<FileEntry> entries = new Vector<>();
      entries.add(new FileEntry("doomed.txt", FileEntry.FILE, 10, new Date()));
      entries.add(new FileEntry("dir", FileEntry.DIRECTORY, 0, new Date()));
      entries.add(new FileEntry("keep.txt", FileEntry.FILE, 10, new Date()));
      model.setItems(entries);
      // Rows are looked up after setItems, since the model may reorder the entries. Every row
      // except keep.txt is selected, which fills exactly the two slots.
      int[] rows = new int[2];
      for (int row = 0, n = 0; row < model.getRowCount(); row++) {
         if (!((FileEntry)model.getValueAt(row, 1)).getName().equals("keep.txt")) {
            rows[n++] = row;
         }
      }

      // run is called on the test thread, so the deletions are done when it returns; the folder
      // dir goes together with its subfolder and file.
      new SelectedItemProcessor(this.context, model, rows).run();

      assertFalse(new File(this.root, "doomed.txt").exists());
      assertFalse(new File(this.root, "dir").exists());
      assertTrue(new File(this.root, "keep.txt").exists());
      assertFalse(this.context.hasErrors());
   }

   /** The scan goes to the target folder, lists it and hands the files to the transfer tasks (which stop at the view). */
   @Test
   void uploadQueueListsTheTargetFolderThenComesBack() throws Exception {
      // The target folder already holds up1.bin at 500 bytes. The local files up0, up1 and up2 are
      // 1000, 2000 and 3000 bytes.
      this.write(new File(this.root, "in"), "up1.bin", 500);
      Vector<UploadItem> items = new Vector<>();
      for (int i = 0; i < 3; i++) {
         items.add(new UploadItem(this.write(new File(this.temp, "local"), "up" + i + ".bin", 1000 * (i + 1)), "/in"));
      }

      // queueUpload returns the scan thread; joining it for up to 20 seconds waits for the listing
      // and the three startTransfer calls.
      DirectoryScanThread scan = this.context.queueUpload(items, "/in");
      scan.join(20000L);

      assertFalse(scan.isAlive());
      assertEquals("/", this.context.getTransfer().getDir());
      assertEquals(3, this.started.size());
      for (TransferContext transfer : this.started) {
         assertTrue(items.contains(transfer.getUploadItem()));
         assertEquals("/in", transfer.getUploadItem().getRemoteDirectory());
         // the remote file an upload resumes from is the one in the target folder's listing
         assertEquals(transfer.getUploadItem().getFile().getName().equals("up1.bin") ? 500 : 0, transfer.getRemoteFile().getSize());
      }
   }

   /** The download worker counts as running until its transfers end (the tracker's lock holds their tasks back meanwhile). */
   @Test
   void downloadWorkerRunsUntilItsTransfersEnd() throws Exception {
      this.write(this.root, "down.bin", 10);
      TransferWorker worker;
      // The isRunning check has to sit inside the block. Once the lock is released, the tasks
      // proceed and the join below waits for them to end.
      synchronized (OperationTracker.class) {
         worker = this.context.queueDownload(new Vector(List.of(new LocalFile(new File(this.temp, "down.bin").getPath(), "/"))));
         assertTrue(worker.isRunning());
      }
      worker.join(20000L);

      assertFalse(worker.isAlive());
      assertFalse(worker.isRunning());
   }

   /** The fixture's log panel has its tabs hidden; its transfer table still takes the transfers and their progress. */
   @Test
   void transferViewWithoutTabsFollowsTransfers() {
      LogPanel view = this.context.getTransferView();
      // The id "1" is the key that findInfo later uses to look up this transfer's row.
      TransferTarget target = new TransferTarget("1", new File(this.temp, "a.bin").getPath());

      assertTrue(view.process(new TransferRequest(target)).isAccepted());
      // The event's 10 and 5 give the 50 percent that is read back.
      view.updateProgress(new ProgressEvent(10L, 5L, target.getPath(), target));
      assertEquals(50, view.findInfo("1").getPercent());
   }

   /** The remote pane's session takes the settings of the transfer sessions: its debug log shows the passive mode. */
   @Test
   void browsingSessionListsInPassiveMode() throws Exception {
      // The debug flag reaches the session only through a reconnect; the log stream is then set on
      // that new session.
      this.context.getConnectionSettings().setDebug(true);
      assertTrue(this.context.reconnect());
      java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
      this.context.getTransfer().setLogStream(new java.io.PrintStream(log, true));
      this.context.getTransfer().listDirectory();
      // PASV in the debug log shows that the listing ran in passive mode.
      assertTrue(log.toString().contains("PASV"), log.toString());
   }

   @Test
   void wrongPasswordLeavesTheSiteDisconnected() {
      // Only the password changes from the fixture's working settings, so the failed reconnect
      // comes from the login.
      this.context.getConnectionSettings().setPassword("wrong");

      assertFalse(this.context.reconnect());
      assertFalse(this.context.isConnected());
   }

   /** The site chosen in the site dialog hands its encoding to the session: a name with non-ASCII letters is listed right. */
   @Test
   void siteEncodingReachesTheSession() throws Exception {
      // The name holds two non-ASCII letters, so it is listed correctly only when the session
      // decodes names with the site's UTF-8.
      this.write(this.root, "\u00e9t\u00e9.txt", 1);
      assertEquals("\u00e9t\u00e9.txt", this.firstListedOfSite("UTF-8"));
   }

   @Test
   void siteWithoutEncodingConnectsWithTheSessionDefault() throws Exception {
      this.write(this.root, "a.txt", 1);
      // An empty encoding still connects and lists a plain ASCII name.
      assertEquals("a.txt", this.firstListedOfSite(""));
   }

   /** Lines left in the queue after the last full group of five still reach the text area (each blank: LogWriterThread:62). */
   @Test
   void logWriterWritesTheLastLines() {
      javax.swing.JTextArea area = new javax.swing.JTextArea();
      new LogWriterThread(this.context, new java.util.LinkedList<String>(List.of("a", "b", "c")), area).run();
      assertEquals("\n\n\n", area.getText());
   }

   private String firstListedOfSite(String encoding) throws Exception {
      // reconnect opens the session with this site's settings, its encoding included, once
      // setSelectedSite has made it the chosen site.
      com.elrorio.ftpapplet.sites.ConnectionSettings site = new com.elrorio.ftpapplet.sites.ConnectionSettings();
      site.setProtocolCode("ftp");
      site.setHost("127.0.0.1");
      site.setPort(this.port);
      site.setUser(TestServers.USER);
      site.setPassword(TestServers.PASSWORD);
      site.setEncoding(encoding);
      this.context.setSelectedSite(site);

      assertTrue(this.context.reconnect());
      // The server root holds only the file the caller wrote, so the first listed entry is that
      // file.
      return ((ConfigurableTransferEntry)this.context.getTransfer().listDirectory().nextElement()).getFilename();
   }
}
