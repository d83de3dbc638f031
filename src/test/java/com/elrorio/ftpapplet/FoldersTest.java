package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.elrorio.filetransfer.ConfigurableTransferEntry;
import com.elrorio.filetransfer.S3ProxyServer;
import com.elrorio.filetransfer.TestServers;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** New folders made by a pane menu's item and its name dialog: local, on an FTP server, and a bucket above S3's buckets. */
class FoldersTest {
   private final AppContext context = new AppContext();
   private int port;

   @AfterEach
   void closeWindows() throws Exception {
      DialogsTest.closeAll(this.context, this.port);
   }

   /** Clicks the menu's new-folder item, types the name in the dialog that opens and presses its OK. */
   private void makeFolder(FilePopupMenu menu, Class<? extends JDialog> type, String name) throws Exception {
      SwingUtilities.invokeLater(((JMenuItem) menu.getComponent(6))::doClick);
      JDialog dialog = DialogsTest.showing(type);
      JTextField field = DialogsTest.find(dialog.getContentPane(), JTextField.class).get(0);
      SwingUtilities.invokeAndWait(() -> {
         field.setText(name);
         field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_A, 'a'));
      });
      DialogsTest.click(DialogsTest.find(dialog.getContentPane(), OkButton.class).get(0));
   }

   @Test
   void folderMadeLocallyAndOnTheServer(@TempDir File local, @TempDir File root) throws Exception {
      assertFalse(new FilePopupMenu("", null, this.context, false).getComponent(6).isVisible(), "hidden while makeDir is off");
      this.context.setMakeDirEnabled(true);
      this.context.setLocalDirectory(local);
      this.makeFolder(new FilePopupMenu("", null, this.context, false), InputDialog2.class, "made");
      assertTrue(new File(local, "made").isDirectory());

      this.port = TestServers.startFtp(root);
      TestServers.settings(this.context.getConnectionSettings(), "ftp", this.port);
      assertTrue(this.context.connect());
      this.makeFolder(new FilePopupMenu("", null, this.context, true), InputDialog2.class, "remote");
      assertTrue(new File(root, "remote").isDirectory());
   }

   @Test
   void bucketMadeAboveTheBuckets() throws Exception {
      S3ProxyServer server = new S3ProxyServer();
      try {
         server.connect(this.context, S3ProxyServer.SECRET_KEY);
         this.context.setMakeDirEnabled(true);
         this.makeFolder(new FilePopupMenu("", null, this.context, true), BucketNameDialog.class, "made-bucket");
         List<String> buckets = new ArrayList<String>();
         for (Enumeration e = this.context.getTransfer().listDirectory(); e.hasMoreElements(); ) {
            buckets.add(((ConfigurableTransferEntry) e.nextElement()).getFilename());
         }
         assertTrue(buckets.contains("made-bucket"), buckets.toString());
      } finally {
         server.stop();
      }
   }

   /** The bucket dialog's OK stays off until a name is typed: a click on it then leaves the dialog open. */
   @Test
   void disabledOkButtonDoesNotAnswer() throws Exception {
      DialogsTest.open(() -> {
         new BucketNameDialog(this.context, true, null, "").setVisible(true);
         return null;
      });
      BucketNameDialog dialog = DialogsTest.showing(BucketNameDialog.class);
      DialogsTest.click(DialogsTest.find(dialog.getContentPane(), OkButton.class).get(0));
      assertTrue(dialog.isShowing());
   }

   /** An S3 site with its access key (the user) and no secret key: PasswordDialog asks for it at connect. */
   @Test
   void secretKeyAskedAtConnectReachesTheSession() throws Exception {
      S3ProxyServer server = new S3ProxyServer();
      try {
         server.connect(this.context, "");
         this.context.getConnectionSettings().setUsername(S3ProxyServer.ACCESS_KEY);
         assertTrue(DialogsTest.connectAnswering(this.context, S3ProxyServer.SECRET_KEY));
         // refused (403) when the session kept the empty secret key
         this.context.getTransfer().listDirectory();
      } finally {
         server.stop();
      }
   }
}
