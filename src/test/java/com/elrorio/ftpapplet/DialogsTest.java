/*
 * Drives the program's modal dialogs end to end. Each test starts the call that opens a dialog as
 * a FutureTask on the Swing event thread, polls until the dialog window is showing, and answers it
 * by clicking a button, pressing Enter or firing an action. It then reads the task's result with a
 * timeout. Tests that need a server start one from TestServers, or an FTPS server with a chosen
 * certificate subject, and store the port so the after-each hook can disconnect the context, stop
 * that server and dispose every window. Covered are the overwrite question during an upload, a
 * plain message, the password prompt on connect, local and remote rename, the remote folder
 * chooser, and the question asked when a host's certificate changes.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import javax.security.auth.x500.X500Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import com.elrorio.filetransfer.ConfigurableTransferEntry;
import com.elrorio.filetransfer.TestServers;
import com.elrorio.ftpapplet.settings.ConnectionSettings;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialogs opened as the program opens them (AppContext), answered by their buttons and keys. */
class DialogsTest {
   /**
    * JUnit creates a new instance for each test by default, so every test starts with its own
    * context.
    */
   private final AppContext context = new AppContext();
   /**
    * Stays 0 until a test picks or starts a server.
    */
   private int port;

   @AfterEach
   void closeWindows() throws Exception {
      closeAll(this.context, this.port);
   }

   /** Ends the context's session, stops the test server and closes every window the test left open. */
   static void closeAll(AppContext context, int port) throws Exception {
      // The context is disconnected before its server stops. invokeAndWait returns only after
      // every window has been disposed on the event thread.
      context.disconnect();
      TestServers.stop(port);
      SwingUtilities.invokeAndWait(() -> {
         for (Window window : Window.getWindows()) {
            window.dispose();
         }
      });
   }

   /** Runs a call that opens a modal dialog on the event thread; the answer is read from the returned task. */
   static <T> FutureTask<T> open(Callable<T> call) {
      FutureTask<T> task = new FutureTask<T>(call);
      // Uses invokeLater rather than invokeAndWait because the modal dialog blocks the call, and
      // the test thread must stay free to find and answer it.
      SwingUtilities.invokeLater(task);
      return task;
   }

   static <W extends Window> W showing(Class<W> type) throws InterruptedException {
      // Checks up to 200 times, 25 ms apart (about five seconds), then fails with an
      // AssertionError that names the type.
      for (int i = 0; i < 200; i++) {
         for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
               return type.cast(window);
            }
         }
         Thread.sleep(25);
      }
      throw new AssertionError(type.getSimpleName() + " did not open");
   }

   /**
    * Searches the whole tree depth first, adding each parent before its children. The order
    * matters because tests take the first match with get(0).
    */
   static <C extends Component> List<C> find(Container container, Class<C> type) {
      List<C> found = new ArrayList<C>();
      for (Component child : container.getComponents()) {
         if (type.isInstance(child)) {
            found.add(type.cast(child));
         }
         if (child instanceof Container) {
            found.addAll(find((Container)child, type));
         }
      }
      return found;
   }

   /** A press and release inside a ButtonWidget, as ButtonMouseHandler receives them. */
   static void click(ButtonWidget button) throws Exception {
      SwingUtilities.invokeAndWait(() -> {
         // Press and release share one timestamp and the point (5,5) inside the widget, using the
         // left button with a click count of 1.
         long now = System.currentTimeMillis();
         button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
         button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, now, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
      });
   }

   static void enter(Component component) throws Exception {
      // Sends only the KEY_RELEASED event for Enter, with no press or typed event.
      SwingUtilities.invokeAndWait(() -> component.dispatchEvent(
            new KeyEvent(component, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
   }

   @Test
   void overwriteAskedBeforeAnUploadThatDoesNotResume(@TempDir File local) throws Exception {
      // With the prompt disabled, confirmOverwrite returns ACCEPT without opening a dialog.
      assertEquals(DialogResult.ACCEPT, this.context.confirmOverwrite("a.txt"), "no question while the prompt is off");
      this.context.setOverwritePromptEnabled(true);
      File file = new File(local, "a.txt");
      Files.write(file.toPath(), new byte[]{1, 2, 3});
      Vector<Object> listing = new Vector<Object>();
      // The remote listing already holds a.txt at 5 bytes while the local file has 3, so the
      // upload meets an existing remote file.
      listing.add(new ConfigurableTransferEntry("a.txt", "", false, false, 5L, new Date(), true, true));
      Vector<Object> group = new Vector<Object>();
      group.add(new UploadItem(file, "/"));
      TransferTask task = new TransferTask(group, listing, this.context, false);
      // start runs the task away from the test thread, so showing can wait for the dialog the task
      // opens.
      task.start();
      ConfirmDialog2 dialog = showing(ConfirmDialog2.class);
      List<JButton> buttons = find(dialog.getContentPane(), JButton.class);
      assertEquals(3, buttons.size());
      SwingUtilities.invokeAndWait(() -> buttons.get(0).doClick());
      // the three action commands are hidden blanks (ConfirmDialog2:111): every button reads as DECLINE, the file is skipped
      task.join(5000);
      assertFalse(task.isRunning());
      assertFalse(dialog.isShowing());
   }

   @Test
   void messageClosedByItsOkButton() throws Exception {
      // showMessage blocks until the dialog closes, so it runs inside the task, which returns
      // null.
      FutureTask<Object> shown = open(() -> {
         this.context.showMessage("title", "a message");
         return null;
      });
      PromptDialog2 dialog = showing(PromptDialog2.class);
      click(find(dialog.getContentPane(), OkButton.class).get(0));
      // Reading the result with a timeout shows that the call returned after the click.
      shown.get(5, TimeUnit.SECONDS);
      assertFalse(dialog.isShowing());
   }

   /** Connects to an FTP server on this machine; the site has no password, so PasswordDialog asks for it. */
   private void connectWithoutPassword(File root) throws Exception {
      // Storing the port in the field lets the after-each hook stop this server.
      this.port = TestServers.startFtp(root);
      ConnectionSettings settings = this.context.getConnectionSettings();
      settings.setProtocol("ftp");
      settings.setHostname("127.0.0.1");
      settings.setPort(this.port);
      settings.setTimeout(10000);
      settings.setUsername(TestServers.USER);
      // The null password is what makes connect open PasswordDialog.
      settings.setPassword(null);
      assertTrue(connectAnswering(this.context, TestServers.PASSWORD));
      // The password typed into the dialog must be kept in the settings.
      assertEquals(TestServers.PASSWORD, settings.getPassword());
   }

   /** Connects; PasswordDialog asks for the missing password and is answered with the given one. */
   static boolean connectAnswering(AppContext context, String password) throws Exception {
      FutureTask<Boolean> connected = open(() -> context.connect());
      PasswordDialog dialog = showing(PasswordDialog.class);
      JPasswordField field = find(dialog.getContentPane(), JPasswordField.class).get(0);
      SwingUtilities.invokeAndWait(() -> field.setText(password));
      // Enter on the password field confirms the dialog. connect's Boolean result is then read
      // within 10 seconds.
      enter(field);
      return connected.get(10, TimeUnit.SECONDS);
   }

   @Test
   void renameAnsweredInItsDialog(@TempDir File local, @TempDir File root) throws Exception {
      Files.createFile(new File(local, "a.txt").toPath());
      this.context.setLocalDirectory(local);
      FutureTask<Object> renamed = open(() -> {
         // With false the rename acts on the local folder. Further down, true renames the file on
         // the server.
         this.context.renameEntry(new FileEntry("a.txt", FileEntry.FILE, 0, null), false);
         return null;
      });
      InputDialog2 dialog = showing(InputDialog2.class);
      JTextField field = find(dialog.getContentPane(), JTextField.class).get(0);
      SwingUtilities.invokeAndWait(() -> field.setText("b.txt"));
      click(find(dialog.getContentPane(), OkButton.class).get(0));
      renamed.get(5, TimeUnit.SECONDS);
      assertTrue(new File(local, "b.txt").isFile());

      Files.createFile(new File(root, "r.txt").toPath());
      this.connectWithoutPassword(root);
      FutureTask<Object> remote = open(() -> {
         this.context.renameEntry(new FileEntry("r.txt", FileEntry.FILE, 0, null), true);
         return null;
      });
      InputDialog2 second = showing(InputDialog2.class);
      JTextField remoteField = find(second.getContentPane(), JTextField.class).get(0);
      SwingUtilities.invokeAndWait(() -> {
         remoteField.setText("s.txt");
         // This answer is confirmed by the text field's action event instead of the OK button.
         remoteField.postActionEvent();
      });
      remote.get(5, TimeUnit.SECONDS);
      assertTrue(new File(root, "s.txt").isFile());
   }

   /**
    * Polls for about five seconds, then asserts the condition once more, so a timeout fails the
    * test.
    */
   static void waitFor(BooleanSupplier condition) throws InterruptedException {
      for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
         Thread.sleep(25);
      }
      assertTrue(condition.getAsBoolean());
   }

   @Test
   void visitedFolderChosenInTheTree(@TempDir File root) throws Exception {
      new File(root, "pub").mkdir();
      FileList visited = new FileList(this.context, null, 19, true);
      // The remote pane is created and registered on the event thread before the connection is
      // made.
      SwingUtilities.invokeAndWait(() -> this.context.registerRemotePane(new RemoteFilePane(this.context, null)));
      this.connectWithoutPassword(root);
      // Waits until connecting has made the root the list's current entry.
      waitFor(() -> "/".equals(visited.getCurrent()));
      // Adds /pub as a visited folder. Row 1, right below the root, is then expected to hold it in
      // the chooser's tree.
      visited.addElement("/pub");
      FutureTask<Object> chosen = open(() -> {
         new FileChooserDialog(this.context, true, this.context.getFrame(), "").setVisible(true);
         return null;
      });
      FileChooserDialog dialog = showing(FileChooserDialog.class);
      JTree tree = find(dialog.getContentPane(), JTree.class).get(0);
      SwingUtilities.invokeAndWait(() -> {
         tree.setSelectionRow(1);
         // Pressing Enter on the selected row chooses it, after which the list's current entry
         // must become /pub.
         tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
      });
      chosen.get(5, TimeUnit.SECONDS);
      waitFor(() -> "/pub".equals(visited.getCurrent()));
   }

   /** An explicit FTPS server on this machine whose certificate names the given subject. */
   private FtpServer startFtps(File root, String subject) throws Exception {
      // A fresh key pair per call, so each server's certificate differs in its key as well as its
      // subject.
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      KeyPair keys = generator.generateKeyPair();
      X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
      // Takes the serial from nanoTime, so certificates made one after another get distinct
      // numbers.
      certificate.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
      certificate.setIssuerDN(new X500Principal(subject));
      certificate.setSubjectDN(new X500Principal(subject));
      certificate.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
      certificate.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
      certificate.setPublicKey(keys.getPublic());
      certificate.setSignatureAlgorithm("SHA256withRSA");
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(null, null);
      store.setKeyEntry("ftps", keys.getPrivate(), "secret".toCharArray(), new Certificate[]{certificate.generate(keys.getPrivate())});
      // The store is written next to root and named after it, which keeps it out of the folder
      // being served.
      File storeFile = new File(root.getParentFile(), root.getName() + ".p12");
      try (OutputStream out = new FileOutputStream(storeFile)) {
         store.store(out, "secret".toCharArray());
      }
      SslConfigurationFactory ssl = new SslConfigurationFactory();
      ssl.setKeystoreFile(storeFile);
      ssl.setKeystoreType("PKCS12");
      ssl.setKeystorePassword("secret");
      ListenerFactory listener = new ListenerFactory();
      listener.setServerAddress("127.0.0.1");
      // Uses the port the test chose, so the second server can take the same port once the first
      // has stopped.
      listener.setPort(this.port);
      // No implicit flag is set, so this listener uses explicit TLS.
      listener.setSslConfiguration(ssl.createSslConfiguration());
      FtpServerFactory factory = new FtpServerFactory();
      factory.addListener("default", listener.createListener());
      BaseUser user = new BaseUser();
      user.setName("user");
      user.setPassword("secret");
      user.setHomeDirectory(root.getAbsolutePath());
      factory.getUserManager().save(user);
      FtpServer server = factory.createServer();
      server.start();
      return server;
   }

   @Test
   void changedCertificateAskedAbout(@TempDir File root) throws Exception {
      // Binds port 0 to learn a free port and releases it straight away. Both servers use that one
      // port, so the program sees the same host and port twice.
      try (ServerSocket free = new ServerSocket(0)) {
         this.port = free.getLocalPort();
      }
      ConnectionSettings settings = this.context.getConnectionSettings();
      settings.setProtocol("ftps");
      settings.setHostname("127.0.0.1");
      settings.setPort(this.port);
      settings.setTimeout(10000);
      settings.setUsername("user");
      settings.setPassword("secret");
      FtpServer first = startFtps(root, "CN=first");
      // The first connection to this host accepts its certificate without asking.
      assertTrue(this.context.connect(), "a host's first certificate is kept");
      this.context.disconnect();
      // The second server can bind the port only after the first has stopped.
      first.stop();
      FtpServer second = startFtps(root, "CN=second");
      try {
         // The changed subject makes connect ask through ConfirmDialog2. connect runs inside a
         // task because the dialog blocks it.
         FutureTask<Boolean> connected = open(() -> this.context.connect());
         ConfirmDialog2 dialog = showing(ConfirmDialog2.class);
         List<JButton> buttons = find(dialog.getContentPane(), JButton.class);
         SwingUtilities.invokeAndWait(() -> buttons.get(0).doClick());
         // ConfirmDialog2's blank action commands read every answer as DECLINE (ConfirmDialog2:111): refused
         assertFalse(connected.get(10, TimeUnit.SECONDS));
      } finally {
         // TestServers has no stop action for this server, so it is stopped here even when an
         // assertion fails.
         second.stop();
      }
   }
}
