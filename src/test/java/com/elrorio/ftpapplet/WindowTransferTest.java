package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.elrorio.filetransfer.TestServers;
import com.elrorio.ftpapplet.log.LogPanel;
import com.elrorio.ftpapplet.log.TransferContext;
import com.elrorio.ftpapplet.task.FileTransferTask;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The panes joined to the engine, against an FTP server on 127.0.0.1: the remote pane lists and opens
 * folders, its menu deletes, and a local file sent with the local menu goes through the upload queue
 * to a FileTransferTask.
 */
class WindowTransferTest {
   @TempDir
   File temp;
   File root;
   File local;
   int port;
   final List<TransferContext> started = new Vector<TransferContext>();
   AppContext context;

   @BeforeEach
   void start() throws Exception {
      this.root = new File(this.temp, "server");
      this.local = new File(this.temp, "local");
      new File(this.root, "dir").mkdirs();
      this.local.mkdirs();
      Files.write(new File(this.root, "dir/x.txt").toPath(), new byte[5]);
      Files.write(new File(this.root, "y.txt").toPath(), new byte[5]);
      Files.write(new File(this.local, "up.bin").toPath(), new byte[100]);
      this.port = TestServers.startFtp(this.root);
      this.context = new AppContext() {
         public FileTransferTask startTransfer(TransferContext transfer) {
            WindowTransferTest.this.started.add(transfer);
            return super.startTransfer(transfer);
         }
      };
      this.context.setMessages(new MessageBundle(null, this.context, true));
      this.context.setLogPanel(new LogPanel(this.context));
      TestServers.settings(this.context.getConnectionSettings(), "ftp", this.port);
   }

   @AfterEach
   void stop() {
      this.context.disconnect();
      TestServers.stop(this.port);
   }

   @Test
   void remotePaneListsOpensAndDeletes() throws Exception {
      RemoteFilePane pane = new RemoteFilePane(this.context, this.context.getMessages());
      assertTrue(this.context.connect());
      assertEquals(List.of("dir", "y.txt"), names(pane.getTableModel(), "dir"));
      assertNotNull(((FileEntry) pane.getTableModel().getValueAt(1, 1)).getDate());

      SwingUtilities.invokeAndWait(() -> {
         pane.getTable().setRowSelectionInterval(1, 1);
         ((JMenuItem) pane.getPopupMenu().getComponent(3)).doClick();
      });
      assertEquals(List.of("dir"), names(pane.getTableModel(), "dir"));
      assertFalse(new File(this.root, "y.txt").exists());

      // refreshes and an open at once: the session lasts and the pane shows the folder opened
      for (int i = 0; i < 10; i++) {
         this.context.refreshRemote();
      }
      this.context.changeRemoteDirectory("dir");
      assertEquals(List.of("x.txt"), names(pane.getTableModel(), "x.txt"));
      // the session is the lock of the program's uses; a refresh may still hold it
      synchronized (this.context.getTransfer()) {
         assertEquals("/dir", this.context.getTransfer().getDir());
      }
   }

   @Test
   void popupTransferReachesFileTransferTask() throws Exception {
      LocalFilePane pane = new LocalFilePane(this.context, this.context.getMessages());
      TransferQueue queue = new TransferQueue(true, this.context);
      this.context.setLocalQueue(queue);
      this.context.setLocalDirectory(this.local);
      this.context.start();
      assertEquals(List.of("up.bin"), names(pane.getTableModel(), "up.bin"));
      SwingUtilities.invokeAndWait(() -> {
         pane.getTable().setRowSelectionInterval(0, 0);
         ((JMenuItem) pane.getPopupMenu().getComponent(2)).doClick();
      });
      // queued while disconnected: the row shows the file, Start sends it to the remote folder of that moment
      JList rows = (JList) ((JScrollPane) queue.getComponent(0)).getViewport().getView();
      assertEquals(new File(this.local, "up.bin").getPath(), ((JLabel) rows.getCellRenderer().getListCellRendererComponent(rows, rows.getModel().getElementAt(0), 0, false, false)).getText());
      assertTrue(this.context.connect());
      this.context.getTransfer().changeDirectory("dir");
      queue.start();
      for (int i = 0; i < 200 && this.started.isEmpty(); i++) {
         Thread.sleep(50);
      }
      assertEquals(new File(this.local, "up.bin"), this.started.get(0).getUploadItem().getFile());
      assertEquals("/dir", this.started.get(0).getUploadItem().getRemoteDirectory());
   }

   /** The names in the table once its first row is the given one and the listing stands still. */
   private static List<String> names(FileTableModel model, String first) throws Exception {
      List<String> names = new ArrayList<String>();
      List<String> last = null;
      for (int i = 0; i < 200; i++) {
         SwingUtilities.invokeAndWait(() -> {
            names.clear();
            for (int row = 0; row < model.getRowCount(); row++) {
               names.add(((FileEntry) model.getValueAt(row, 1)).getName());
            }
         });
         if (!names.isEmpty() && names.get(0).equals(first) && names.equals(last)) {
            return names;
         }
         last = new ArrayList<String>(names);
         Thread.sleep(100);
      }
      return names;
   }
}
