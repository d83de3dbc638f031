/*
 * Holds the state the whole program shares and joins its parts: looks and messages, the remote
 * session and its transfers, the two file panes, the dialogs and the site settings. reconnect
 * builds a session through TransferFactory from the ConnectionSettings that setSelectedSite fills,
 * and connect, disconnect and setConnected keep the buttons, queues and main frame in step with
 * it. Remote listings and folder changes run on threads of their own, locked on the session, and
 * hand their results to the remote pane, while local operations act on localDirectory directly.
 * Panes, queues and dialogs register here and reach each other through this object, so most
 * references stay null until the window is built.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.BaseTransfer;
import com.elrorio.filetransfer.TransferException;
import com.elrorio.filetransfer.ConfigurableTransfer;
import com.elrorio.ftpapplet.factory.TransferFactory;
import com.elrorio.ftpapplet.log.LogPanel;
import com.elrorio.ftpapplet.log.TransferContext;
import com.elrorio.ftpapplet.settings.ConnectionSettings;
import com.elrorio.ftpapplet.task.FileTransferTask;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.awt.Component;
import java.awt.Window;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;

import javax.net.ssl.X509TrustManager;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class AppContext {
   public static boolean guard;
   public static boolean branchFlag;
   public static boolean controlFlag;
   public static boolean alternateFlow;
   public static boolean doTest;

   /**
    * Every new context also becomes the S3 factories' context through the instance initializer, so
    * the last context made is the one they read.
    */
   public AppContext() {
   }

   // --- shared: looks and strings used by several parts ---
   private MessageBundle messages;
   /**
    * Set by setFrame or setContainer; dialogs open over this frame.
    */
   private JFrame frame;
   private Color backgroundColor;

   public void setMessages(MessageBundle messages) {
      this.messages = messages;
   }

   public MessageBundle getMessages() {
      return this.messages;
   }

   /** The message for a key; a blank or unknown key gives the key itself. */
   public String translate(String key) {
      // With no bundle set, the key itself comes back and null becomes an empty string, so callers
      // always have something to show.
      if (this.messages == null) {
         return key == null ? "" : key;
      }
      return this.messages.getString(key);
   }

   /**
    * These are aliases of translate, so every message lookup behaves the same way.
    */
   public String getString(String key) {
      return this.translate(key);
   }

   public String getText(String key) {
      return this.translate(key);
   }

   public void setFrame(JFrame frame) {
      this.frame = frame;
   }

   public JFrame getFrame() {
      return this.frame;
   }

   public Component getMainWindow() {
      return this.frame;
   }

   public void setBackgroundColor(Color backgroundColor) {
      this.backgroundColor = backgroundColor;
   }

   public Color getBackgroundColor() {
      // A colour set here wins; otherwise the look and feel's panel colour is used, which follows
      // any change of look and feel.
      return this.backgroundColor != null ? this.backgroundColor : UIManager.getColor("Panel.background");
   }

   public Color getForegroundColor() {
      return UIManager.getColor("Label.foreground");
   }

   public Color getFieldBackground() {
      return UIManager.getColor("TextField.background");
   }

   public Color getFieldForeground() {
      return UIManager.getColor("TextField.foreground");
   }

   /** Gives a label, button or field the program's colours. */
   public void applyStyle(Component component) {
      // Text components get the field colours, and labels, check boxes and panels get the panel
      // colours; any other component keeps its own.
      if (component instanceof JTextComponent) {
         component.setBackground(this.getFieldBackground());
         component.setForeground(this.getFieldForeground());
      } else if (component instanceof JLabel || component instanceof JCheckBox || component instanceof JPanel) {
         component.setBackground(this.getBackgroundColor());
         component.setForeground(this.getForegroundColor());
      }
   }


   // --- engine: transfers over FTP, FTPS, SFTP ---
   private ConnectionSettings connectionSettings = new ConnectionSettings();
   /**
    * The one session the remote pane browses with: null before the first connect, replaced by each
    * successful reconnect.
    */
   private BaseTransfer transfer;
   private LogPanel logPanel;
   /**
    * Running FileTransferTasks by the id of their context, so that cancelTransfer can reach them.
    */
   private Hashtable<String, FileTransferTask> transfers = new Hashtable<String, FileTransferTask>();
   /**
    * These shared tables are only handed out here; other parts fill and read them.
    */
   private Hashtable activeTransfers = new Hashtable();
   private Hashtable directoryCache = new Hashtable();
   private JTextField hostField = new JTextField();
   private JTextField pathField = new JTextField();
   private ProgressMonitor progressMonitor;
   private Properties parameters = new Properties();
   private String status;
   private String account;
   private String encoding;
   private String lineSeparator = "";
   private String temporarySuffix;
   private int keepAlive;
   /**
    * The number of threads S3 folder transfers use: 2.
    */
   private int threadCount = 2;
   /**
    * Milliseconds between retries; setSelectedSite replaces it with the site's own value.
    */
   private long retryDelay = 1000L;
   /**
    * On by default, so FTP sessions run passive unless setPassiveEnabled(false) is called.
    */
   private boolean passiveMode = true;
   private boolean resumeEnabled = true;
   private boolean temporaryNameEnabled;
   private boolean transferring;
   private boolean errors;

   /** The connection settings of the current site, filled by the site dialog. */
   public ConnectionSettings getConnectionSettings() {
      return this.connectionSettings;
   }

   public ConnectionSettings getSiteSettings() {
      return this.connectionSettings;
   }

   /** The session of the remote pane. */
   public BaseTransfer getTransfer() {
      return this.transfer;
   }

   /** Opens the session of the remote pane anew with the current site's settings. */
   public boolean reconnect() {
      try {
         // An open session is closed first, so the old connection is not left open once the new
         // one replaces it.
         if (this.transfer != null && this.transfer.isConnected()) {
            this.transfer.disconnect();
         }
         ConnectionSettings settings = this.getConnectionSettings();
         // asked before the session is made: an S3 session takes the answer as its secret key
         String password = this.passwordFor(settings);
         // The factory picks the session class from the protocol in the settings.
         BaseTransfer session = TransferFactory.create(settings);
         // Only FTPS sessions get the certificate check, and the host name ties it to the
         // certificates kept for that host.
         if (session instanceof com.elrorio.filetransfer.FtpsTransfer) {
            ((com.elrorio.filetransfer.FtpsTransfer)session).setTrustManager(this.certificateCheck(settings.getHostname()));
         }
         session.setHost(settings.getHostname());
         session.setUser(settings.getUsername());
         // If the password dialog was cancelled, this is the unchanged value from the settings,
         // possibly null or empty.
         session.setPassword(password);
         session.setPort(settings.getPort());
         session.setTimeout(settings.getTimeout());
         // the settings FileTransferTask gives each transfer session
         session.setDebug(settings.isDebug());
         // A keep-alive of 0 leaves the session's own default.
         if (this.getKeepAlive() != 0) {
            session.setKeepAlive(this.getKeepAlive());
         }
         // Proxy host, user and type are passed on only when the site turns the proxy on.
         if (settings.isProxyEnabled()) {
            session.setProxy(settings.getProxyHost(), settings.getProxyPort());
            session.setProxyUser(settings.getProxyUsername(), settings.getProxyPassword());
            session.setProxyType(settings.getProxyType());
         }
         // Passive mode reaches FTP sessions only; FtpsTransfer is one of them, since it extends
         // FtpTransfer.
         if (this.isPassiveMode() && session instanceof com.elrorio.filetransfer.FtpTransfer) {
            ((com.elrorio.filetransfer.FtpTransfer)session).setPassive(true);
         }
         // A null encoding leaves the session's default charset; setSelectedSite turns an empty
         // site encoding into null.
         if (this.getEncoding() != null) {
            session.setEncoding(this.getEncoding());
         }
         session.connect();
         // The field is set only after connect succeeded, so a failed attempt leaves it holding
         // the old session, disconnected above if it was open.
         this.transfer = session;
         return true;
      } catch (Exception ex) {
         // Any failure is printed and reported as false, which connect turns into the disconnected
         // state of the controls.
         ex.printStackTrace();
         return false;
      }
   }

   public ConfigurableTransfer getTransferSettings() {
      // Null when the session is not a ConfigurableTransfer, so callers must check the result.
      return this.transfer instanceof ConfigurableTransfer ? (ConfigurableTransfer)this.transfer : null;
   }

   public boolean isConfigurable() {
      return this.transfer instanceof ConfigurableTransfer;
   }

   public boolean isExtendedMode() {
      return false;
   }

   /** Uploads the files (UploadItem) into the remote folder: lists it, then spreads them over the transfer threads. */
   public DirectoryScanThread queueUpload(Vector items, String remoteDirectory) throws TransferException {
      // The vector is changed in place: an item with no remote folder is swapped for a new
      // UploadItem of the same file.
      for (int i = 0; i < items.size(); i++) {
         // queued while disconnected: the file goes to the remote folder the queue starts in
         if (((UploadItem)items.get(i)).getRemoteDirectory() == null) {
            items.set(i, new UploadItem(((UploadItem)items.get(i)).getFile(), remoteDirectory));
         }
      }
      DirectoryScanThread scan = new DirectoryScanThread(this.transfer, this, items);
      scan.setResumable(this.resumeEnabled);
      // getDir runs on the calling thread before start, so a failure there throws to the caller
      // and the scan is never started.
      scan.setDestination(remoteDirectory, this.transfer.getDir());
      scan.start();
      return scan;
   }

   /** Downloads the files (LocalFile), spread over the transfer threads. */
   public TransferWorker queueDownload(Vector items) {
      // Uses the browsing session itself; the worker runs on its own thread and this method
      // returns at once.
      TransferWorker worker = new TransferWorker(this.transfer, this, items);
      worker.start();
      return worker;
   }

   /** Starts the transfer of one item; the log table can cancel it by its id. */
   public FileTransferTask startTransfer(TransferContext context) {
      FileTransferTask task = new FileTransferTask(context);
      // The task is stored before it starts, so a cancel can reach it from its first moment; a
      // repeated id replaces the earlier entry.
      this.transfers.put(context.getId(), task);
      task.start();
      return task;
   }

   public void cancelTransfer(String id) {
      // An unknown id is ignored.
      FileTransferTask task = this.transfers.get(id);
      if (task != null) {
         task.cancel();
      }
   }

   /**
    * Both panes are listed again, the remote one on a background thread.
    */
   public void onTransfersComplete() {
      this.refreshLocalView();
      this.refreshRemoteView();
   }

   public ProgressMonitor getProgressMonitor() {
      // Made on first use over the main window with a range of 0 to 100, then reused for every
      // later transfer.
      if (this.progressMonitor == null) {
         this.progressMonitor = new ProgressMonitor(this.getMainWindow(), "", null, 0, 100);
      }
      return this.progressMonitor;
   }

   public void setLogPanel(LogPanel logPanel) {
      this.logPanel = logPanel;
   }

   public LogPanel getTransferView() {
      return this.logPanel;
   }

   public LogPanel getLog() {
      return this.logPanel;
   }

   /** Logs a failed operation; hasErrors tells of it until the next complete operation. */
   public void log(String text) {
      // The flag is set first; the log panel must already be registered, as it is used without a
      // null check.
      this.errors = true;
      this.getTransferView().log(text);
   }

   public boolean hasErrors() {
      return this.errors;
   }

   public void operationComplete() {
      this.errors = false;
   }

   public String getResourceString(String key) {
      return this.translate(key);
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public void beginTask() {
      // Only sets the flag that isTransferring reads; setTransferring does the same.
      this.transferring = true;
   }

   public void endTask() {
      this.transferring = false;
   }

   public void refreshLocalView() {
      this.refreshPane(false);
   }

   public void refreshRemoteView() {
      this.refreshPane(true);
   }

   public void refreshRemote() {
      this.refreshPane(true);
   }

   public void refresh(boolean remote) {
      this.refreshPane(remote);
   }

   public Hashtable getActiveTransfers() {
      return this.activeTransfers;
   }

   public Hashtable getDirectoryCache() {
      return this.directoryCache;
   }

   public JTextField getHostField() {
      return this.hostField;
   }

   public JTextField getPathField() {
      return this.pathField;
   }

   public String getParameter(String name) {
      return this.parameters.getProperty(name);
   }

   /**
    * Both flags are statics of TransferFactory, so every context sees the same values.
    */
   public boolean isDefaultEnabled() {
      return TransferFactory.defaultEnabled;
   }

   public boolean isForcedOn() {
      return TransferFactory.forcedOn;
   }

   public String getLineSeparator() {
      return this.lineSeparator;
   }

   public int getKeepAlive() {
      return this.keepAlive;
   }

   public void setPassiveEnabled(boolean passiveMode) {
      this.passiveMode = passiveMode;
   }

   public boolean isPassiveMode() {
      return this.passiveMode;
   }

   public void setResumeEnabled(boolean resumeEnabled) {
      this.resumeEnabled = resumeEnabled;
   }

   public String getEncoding() {
      return this.encoding;
   }

   public String getAccount() {
      return this.account;
   }

   public boolean isTemporaryNameEnabled() {
      return this.temporaryNameEnabled;
   }

   public String getTemporarySuffix() {
      return this.temporarySuffix;
   }

   public boolean isAutoRefresh() {
      return true;
   }

   public boolean isRetryEnabled() {
      return true;
   }

   public int getThreadCount() {
      return this.threadCount;
   }

   public long getRetryDelay() {
      return this.retryDelay;
   }

   /** The log panel's tabs (transfer table, log text): their hidden layout constraint stops the panel (LogPanel:136). */
   public boolean shouldShowTabs() {
      return this.logEnabled;
   }

   public boolean isLogTabEnabled() {
      return true;
   }

   public int getPanelHeight() {
      return 150;
   }

   public Font getTextFont() {
      return new Font(Font.MONOSPACED, Font.PLAIN, 12);
   }


   // --- S3 ---
   {
      // the S3 client factories read their settings from the program's context
      com.elrorio.ftpapplet.factory.Factories.context = this;
   }

   /** Socket buffer size hints of the S3 client: 0 leaves them to the system. */
   public int getReceiveBufferSize() {
      return 0;
   }

   public int getSendBufferSize() {
      return 0;
   }

   public int getMaxConnections() {
      // The SDK's own defaults, so the S3 client behaves as if left unconfigured here.
      return com.amazonaws.ClientConfiguration.DEFAULT_MAX_CONNECTIONS;
   }

   public int getMaxErrorRetries() {
      return com.amazonaws.retry.PredefinedRetryPolicies.DEFAULT_MAX_ERROR_RETRY;
   }

   /** A bucket can be made in a region when the remote session is an S3 one. */
   public boolean hasRegionSupport() {
      // Region support follows the session kind: true only for a ConfigurableTransfer session.
      return this.isConfigurable();
   }

   public boolean isRegionEnabled() {
      return true;
   }

   public void register(JDialog dialog) {
      this.registerDialog(dialog);
   }

   public Color getLabelForeground() {
      return this.getForegroundColor();
   }

   public Component getParentWindow() {
      return this.getMainWindow();
   }

   public static void centerWindow(Window window) {
      // Centres on the screen, not on the main window, because centerDialog passes null.
      centerDialog(window);
   }

   /** Makes the bucket in the standard region. */
   public void saveBucket(String name) {
      this.createBucket(name, com.amazonaws.services.s3.model.Region.US_Standard);
   }

   public void createBucket(String name, com.amazonaws.services.s3.model.Region region) {
      // The session must be a ConfigurableTransfer, or the cast throws a ClassCastException, which
      // this catch does not handle.
      try {
         ((com.elrorio.filetransfer.ConfigurableTransfer)this.getTransfer()).createBucket(name, region);
         // The remote pane is listed again only when the bucket was made; a failure goes to the
         // log and sets the error flag.
         this.refreshRemote();
      } catch (TransferException ex) {
         this.log(ex.getMessage());
      }
   }

   /** Goes to the bucket in the remote pane. */
   public void openBucket(String name) {
      try {
         // The bucket name is prefixed with the delimiter, making the path absolute whatever the
         // current folder is.
         this.getTransfer().changeDirectory(com.elrorio.filetransfer.ConfigurableTransfer.DELIMITER + name);
         this.refreshRemote();
      } catch (TransferException ex) {
         this.log(ex.getMessage());
      }
   }

   /**
    * A queued folder (TransferTask) goes over the S3 threads of the session, between the local folder and the session's
    * current folder, with the temporary name and the thread count of the transfers; no MD5 check, as no setting holds one.
    */
   public void transferFolder(java.io.File folder, boolean upload) {
      // The cast requires an S3 session and throws before the try on any other kind.
      com.elrorio.filetransfer.ConfigurableTransfer session = (com.elrorio.filetransfer.ConfigurableTransfer)this.getTransfer();
      try {
         if (upload) {
            // The suffix is passed only when temporary names are on and a suffix is set; otherwise
            // an empty string goes in its place.
            session.uploadDirectory(folder, true, this.isTemporaryNameEnabled() && this.getTemporarySuffix() != null ? this.getTemporarySuffix() : "", this.getThreadCount());
         } else {
            // The download lands in the folder's parent under the folder's own name, so
            // /home/u/data is fetched as data into /home/u.
            session.setLocalDir(folder.getParentFile());
            session.downloadDirectory(folder.getName(), true, this.getThreadCount());
         }
      } catch (TransferException ex) {
         this.log(ex.getMessage());
      }
   }

   // --- main window ---
   public static String alloyPropertyValue;
   /**
    * Static, so every context shares the one main frame that setConnected enables or disables.
    */
   private static MainFrame mainFrame;
   private java.awt.Container container;
   private LocalFilePane localPane;
   private FilePopupMenu localPopup;
   private RemoteFilePane remotePane;
   private FileList localFileList;
   private FileList remoteFileList;
   private TransferQueue localQueue;
   private TransferQueue remoteQueue;
   private JPanel viewPanel;
   private ConnectButton connectButton;
   private DisconnectButton disconnectButton;
   private java.io.File localDirectory;
   private boolean treeView;
   private boolean deleteEnabled;
   private boolean renameEnabled;
   private boolean makeDirEnabled;
   private boolean removeDirEnabled;
   private boolean uploadEnabled;
   private boolean downloadEnabled;
   private boolean openEnabled;
   private boolean localBrowseEnabled;
   private boolean hiddenFilesEnabled;
   private boolean sortEnabled;
   private boolean dragDropEnabled;
   private boolean menuEnabled = true;
   private boolean toolbarEnabled;
   private boolean statusEnabled;
   private boolean logEnabled;
   private boolean queueVisible = true;
   private int closeOperation;
   private int uploadMode;
   private int downloadMode;
   private int defaultMode;
   private String productName;

   public static void setFrame(MainFrame frame) {
      mainFrame = frame;
   }

   /** The window the program runs in (the main frame). */
   public void setContainer(java.awt.Container container) {
      this.container = container;
      // Only a JFrame also becomes the frame that dialogs open over; other containers leave that
      // frame as it was.
      if (container instanceof JFrame) {
         this.setFrame((JFrame) container);
      }
   }

   public void setSettingsStore(SettingsStore settingsStore) {
      // The settings store replaces the default empty Properties, so getParameter reads from it
      // from then on.
      this.parameters = settingsStore;
   }

   /**
    * These are aliases of getParameter and translate, so all option and message lookups read the
    * same sources.
    */
   public String getOption(String name) {
      return this.getParameter(name);
   }

   public String getConfigValue(String name) {
      return this.getParameter(name);
   }

   public String getMessage(String key) {
      return this.translate(key);
   }

   public String getLocalizedString(String key) {
      return this.translate(key);
   }

   /** The local pane's actions follow its selection (LocalFilePane.updateActions). */
   public void setDeleteEnabled(boolean enabled) {
      // The flag is stored even before a popup is registered; the popup is updated only when it is
      // present.
      this.deleteEnabled = enabled;
      if (this.localPopup != null) {
         this.localPopup.setDeleteEnabled(enabled);
      }
   }

   public void setRenameEnabled(boolean enabled) {
      this.renameEnabled = enabled;
      if (this.localPopup != null) {
         this.localPopup.setRenameEnabled(enabled);
      }
   }

   public void setMakeDirEnabled(boolean enabled) {
      this.makeDirEnabled = enabled;
   }

   public boolean isMakeDirEnabled() {
      return this.makeDirEnabled;
   }

   public void setRemoveDirEnabled(boolean enabled) {
      this.removeDirEnabled = enabled;
   }

   public void setUploadEnabled(boolean enabled) {
      this.uploadEnabled = enabled;
      if (this.localPopup != null) {
         this.localPopup.setTransferEnabled(enabled);
      }
   }

   public void setDownloadEnabled(boolean enabled) {
      this.downloadEnabled = enabled;
   }

   public void setOpenEnabled(boolean enabled) {
      this.openEnabled = enabled;
   }

   public void setLocalBrowseEnabled(boolean enabled) {
      this.localBrowseEnabled = enabled;
   }

   public void setHiddenFilesEnabled(boolean enabled) {
      this.hiddenFilesEnabled = enabled;
   }

   public boolean isHiddenFilesEnabled() {
      return this.hiddenFilesEnabled;
   }

   public void setSortEnabled(boolean enabled) {
      this.sortEnabled = enabled;
   }

   public void setDragDropEnabled(boolean enabled) {
      this.dragDropEnabled = enabled;
   }

   public void setMenuEnabled(boolean enabled) {
      this.menuEnabled = enabled;
   }

   public boolean isPopupMenuEnabled() {
      return this.menuEnabled;
   }

   public void setToolbarEnabled(boolean enabled) {
      this.toolbarEnabled = enabled;
   }

   public void setStatusEnabled(boolean enabled) {
      this.statusEnabled = enabled;
   }

   public void setLogEnabled(boolean enabled) {
      this.logEnabled = enabled;
   }

   public void setCloseOperation(int closeOperation) {
      this.closeOperation = closeOperation;
   }

   public void setProductName(String productName) {
      this.productName = productName;
   }

   public void setUploadMode(int mode) {
      this.uploadMode = mode;
   }

   public void setDownloadMode(int mode) {
      this.downloadMode = mode;
   }

   public void setDefaultMode(int mode) {
      this.defaultMode = mode;
   }

   public boolean isQueueVisible() {
      return this.queueVisible;
   }

   public boolean isUploadAllowed() {
      return this.uploadEnabled;
   }

   public boolean isDownloadAllowed() {
      return this.downloadEnabled;
   }

   /** A double click sends a file as a drop on the other pane does. */
   public boolean isDoubleClickUploadEnabled() {
      return this.dragDropEnabled;
   }

   /** Table colours: null keeps the look and feel's own. */
   public Color getTableBackground() {
      return null;
   }

   public Color getTableForeground() {
      return null;
   }

   public Color getGridColor() {
      return null;
   }

   public Color getSelectionBackground() {
      return null;
   }

   public Color getSelectionForeground() {
      return null;
   }

   public Color getLocalSelectionBackground() {
      return null;
   }

   public int getTableHeight() {
      return 200;
   }

   /** Alignment of the size and date columns. */
   public int getAlignment() {
      return javax.swing.SwingConstants.RIGHT;
   }

   /** Date pattern of the date column; null keeps the renderer's own. */
   public String getDatePattern() {
      return null;
   }

   public void registerLocalPane(LocalFilePane localPane, FilePopupMenu popupMenu) {
      this.localPane = localPane;
      this.localPopup = popupMenu;
   }

   public void registerRemotePane(RemoteFilePane remotePane) {
      this.remotePane = remotePane;
   }

   public void registerFileList(FileList fileList, boolean remote) {
      if (remote) {
         this.remoteFileList = fileList;
      } else {
         this.localFileList = fileList;
      }
   }

   public void setLocalQueue(TransferQueue localQueue) {
      this.localQueue = localQueue;
   }

   public void setRemoteQueue(TransferQueue remoteQueue) {
      this.remoteQueue = remoteQueue;
   }

   public void setViewPanel(JPanel viewPanel) {
      this.viewPanel = viewPanel;
   }

   public void setConnectButton(ConnectButton connectButton) {
      this.connectButton = connectButton;
   }

   public void setDisconnectButton(DisconnectButton disconnectButton) {
      this.disconnectButton = disconnectButton;
   }

   public void setLocalDirectory(java.io.File localDirectory) {
      this.localDirectory = localDirectory;
   }

   /** Shows the local folder once the window is built. */
   public void start() {
      // Falls back to the user's home folder when no folder was set.
      this.changeLocalDirectory(this.localDirectory != null ? this.localDirectory : new java.io.File(System.getProperty("user.home")));
   }

   /** Opens a local folder in the local pane. */
   public void changeLocalDirectory(java.io.File directory) {
      // Null or anything that is not a folder is ignored, and the current folder stays.
      if (directory == null || !directory.isDirectory()) {
         return;
      }
      // Stored first, so later uploads and local operations use the new folder even when no pane
      // is registered.
      this.localDirectory = directory;
      if (this.localPane != null) {
         this.localPane.setCurrentDir(directory);
         this.localPane.refresh();
      }
      if (this.localFileList != null) {
         this.localFileList.showPath(directory.getAbsolutePath());
      }
   }

   /** Lists the local (false) or the remote (true) folder again. */
   public void refreshPane(boolean remote) {
      // The local listing runs at once on the calling thread; only the remote listing goes to a
      // thread.
      if (!remote) {
         if (this.localPane != null) {
            this.localPane.refresh();
         }
         return;
      }
      if (this.remotePane == null) {
         return;
      }
      // Each call gets a new thread, keeping network listings off the event thread.
      new Thread() {
         public void run() {
            // the program's uses of the browsing session run one at a time: the session is the lock
            synchronized (AppContext.this.isConnected() ? AppContext.this.getTransfer() : AppContext.this) {
               // With no connection, the lock is the context itself, and listRemote then only
               // clears the pane.
               AppContext.this.listRemote();
            }
         }
      }.start();
   }

   private void listRemote() {
      java.util.Vector<FileEntry> items = new java.util.Vector<FileEntry>();
      try {
         // Disconnected: the pane is cleared with null and nothing is listed.
         if (!this.isConnected()) {
            this.remotePane.setItems(null);
            return;
         }
         for (java.util.Enumeration e = this.getTransfer().listDirectory(); e.hasMoreElements(); ) {
            // Each entry is cast to ConfigurableTransferEntry; a failed cast ends up in the catch
            // below.
            com.elrorio.filetransfer.ConfigurableTransferEntry entry = (com.elrorio.filetransfer.ConfigurableTransferEntry) e.nextElement();
            items.add(new FileEntry(entry.getFilename(), entry.isDirectory() ? FileEntry.DIRECTORY : FileEntry.FILE, entry.getSize(), entry.getModified()));
         }
         // setItems is called on this background thread; only the path display is moved to the
         // event thread.
         this.remotePane.setItems(items);
         if (this.remoteFileList != null) {
            // Read here, while the session lock is held, and handed to the event thread as a final
            // copy.
            final String dir = this.getTransfer().getDir();
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  AppContext.this.remoteFileList.showPath(dir);
               }
            });
         }
         if (this.treeView) {
            // The tree is built from the session inside the same lock, so no other use of the
            // session interleaves with it.
            this.remotePane.showTree(com.elrorio.filetransfer.FileTreeScanner.buildSessionTree(this.getTransfer().getDir(), this.getTransfer()));
         }
      } catch (Exception e) {
         // Any failure, including a lost connection, is only printed.
         e.printStackTrace();
      }
   }

   /** Opens a remote folder (a name in the current folder or a path). */
   public void changeRemoteDirectory(final String directory) {
      // When disconnected, nothing happens, not even a listing.
      if (!this.isConnected()) {
         return;
      }
      new Thread() {
         public void run() {
            // Locked on the session, so the cd and the listing after it run as one step against
            // other listings.
            synchronized (AppContext.this.getTransfer()) {
               try {
                  AppContext.this.getTransfer().changeDirectory(directory);
               } catch (Exception e) {
                  // A failed cd is printed, and the folder is listed anyway so the pane shows
                  // where the session really is.
                  e.printStackTrace();
               }
               AppContext.this.listRemote();
            }
         }
      }.start();
   }

   /** The list (false) or the tree (true) view of the remote folder. */
   public void setTreeView(boolean treeView) {
      this.treeView = treeView;
      if (this.remotePane == null) {
         return;
      }
      // Turning the tree on lists again in order to build it; turning it off drops the tree at
      // once with null.
      if (treeView) {
         this.refreshPane(true);
      } else {
         this.remotePane.showTree(null);
      }
   }

   public void refreshTree() {
      if (this.treeView && this.remotePane != null) {
         this.remotePane.repaint();
      }
   }

   public boolean isConnected() {
      return this.getTransfer() != null && this.getTransfer().isConnected();
   }

   /** Connect: the site's settings, then a session through TransferFactory. */
   public void openSite() {
      // Connects only when the site dialog ends with OK.
      if (this.openSiteDialog()) {
         this.connect();
      }
   }

   public boolean connect() {
      // reconnect reports failure as false rather than throwing, and the controls follow the
      // result either way.
      boolean connected = this.reconnect();
      this.setConnected(connected);
      if (connected) {
         // The remote pane is listed only on success.
         this.refreshPane(true);
      }
      return connected;
   }

   public void disconnect() {
      // The session object is kept, so getTransfer still returns it after a disconnect.
      if (this.getTransfer() != null) {
         this.getTransfer().disconnect();
      }
      this.setConnected(false);
      if (this.remotePane != null) {
         this.remotePane.setItems(null);
      }
   }

   private void setConnected(boolean connected) {
      if (this.connectButton != null) {
         // Connect and Disconnect are kept opposite, so exactly one of them is enabled.
         this.connectButton.setEnabled(!connected);
      }
      if (this.disconnectButton != null) {
         this.disconnectButton.setEnabled(connected);
      }
      // Both queues follow the state; a queue that is not set yet is skipped.
      for (TransferQueue queue : new TransferQueue[] {this.localQueue, this.remoteQueue}) {
         if (queue != null && connected) {
            queue.enableControls();
         } else if (queue != null) {
            queue.disableControls();
         }
      }
      if (mainFrame != null) {
         if (connected) {
            mainFrame.enableTransfers();
         } else {
            mainFrame.disableTransfers();
         }
      }
   }

   private java.util.Vector<FileEntry> selectedEntries(boolean remote) {
      java.util.Vector<FileEntry> entries = new java.util.Vector<FileEntry>();
      // A pane that is not registered yet gives an empty selection.
      BasePanel pane = remote ? this.remotePane : this.localPane;
      if (pane == null) {
         return entries;
      }
      javax.swing.JTable table = remote ? this.remotePane.getTable() : this.localPane.getTable();
      FileTableModel model = remote ? this.remotePane.getTableModel() : this.localPane.getTableModel();
      for (int row : table.getSelectedRows()) {
         // Column 1 of the model holds the FileEntry of each row.
         entries.add((FileEntry) model.getValueAt(row, 1));
      }
      return entries;
   }

   /**
    * Null when disconnected or when the server cannot be asked; queueUpload then gives such items
    * the queue's folder.
    */
   private String remoteDirectory() {
      try {
         return this.isConnected() ? this.getTransfer().getDir() : null;
      } catch (Exception e) {
         return null;
      }
   }

   /** Queues the selected local files (on an S3 session also folders) for upload into the remote folder. */
   public void uploadSelectedFiles() {
      java.util.Vector items = new java.util.Vector();
      for (FileEntry entry : this.selectedEntries(false)) {
         // Folders are queued only on an S3 session; on other sessions only files are.
         if (entry.getType() == FileEntry.FILE || this.isConfigurable()) {
            items.add(new UploadItem(new java.io.File(this.localDirectory, entry.getName()), this.remoteDirectory()));
         }
      }
      // Nothing is queued when no entry qualifies or the local queue is not registered.
      if (!items.isEmpty() && this.localQueue != null) {
         this.localQueue.add(items);
      }
   }

   /** Drop on the local pane: download the selected remote files (on an S3 session also folders). */
   public void downloadSelectedFiles() {
      java.util.Vector items = new java.util.Vector();
      for (FileEntry entry : this.selectedEntries(true)) {
         if (entry.getType() == FileEntry.FILE || this.isConfigurable()) {
            // The local target is the entry's name in the current local folder, paired with the
            // remote folder it comes from.
            items.add(new LocalFile(new java.io.File(this.localDirectory, entry.getName()).getPath(), this.remoteDirectory()));
         }
      }
      if (!items.isEmpty() && this.remoteQueue != null) {
         this.remoteQueue.add(items);
      }
   }

   /** Deletes the selected files and folders of a pane. */
   public void deleteSelected(boolean remote) {
      if (remote) {
         if (this.isConnected()) {
            // Remote deletion runs on its own thread over the selected rows; when disconnected,
            // the request is ignored.
            new SelectedItemProcessor(this, this.remotePane.getTableModel(), this.remotePane.getTable().getSelectedRows()).start();
         }
         return;
      }
      // Local deletion is immediate and recursive, with no prompt here.
      for (FileEntry entry : this.selectedEntries(false)) {
         deleteLocal(new java.io.File(this.localDirectory, entry.getName()));
      }
      this.refreshPane(false);
   }

   private static void deleteLocal(java.io.File file) {
      // listFiles gives null for a folder it cannot read, and then only the folder itself is
      // tried.
      java.io.File[] children = file.isDirectory() ? file.listFiles() : null;
      if (children != null) {
         for (java.io.File child : children) {
            deleteLocal(child);
         }
      }
      // Children go first, since File.delete removes only an empty folder; its result is not
      // checked.
      file.delete();
   }

   public void renameSelected(boolean remote) {
      java.util.Vector<FileEntry> entries = this.selectedEntries(remote);
      if (!entries.isEmpty()) {
         // Only the first selected entry is renamed.
         this.renameEntry(entries.get(0), remote);
      }
   }

   /** Asks for the name of a new folder of a pane (InputDialog2, no target); on S3 above the buckets, of a new bucket. */
   public void makeFolder(boolean remote) {
      // On S3 with no bucket open, a top-level folder is a bucket, so the bucket dialog is shown
      // instead.
      if (remote && this.getTransferSettings() != null && this.getTransferSettings().getBucket() == null) {
         new BucketNameDialog(this, true, this.getFrame(), this.translate("New folder")).setVisible(true);
         return;
      }
      // A null entry marks the dialog as a new-folder request, which submitInput and submitLive
      // test for.
      new InputDialog2(this, null, "", remote, this.getFrame(), this.translate("New folder")).setVisible(true);
   }

   /** The licence check: no key is known, so every licence is refused. */
   public void verifyLicense(boolean showMessage) {
      java.io.File licenseFile = null;
      // The licence file is found through the help menu only when the container is a JFrame with
      // this program's MenuBar; otherwise it stays null.
      if (this.container instanceof JFrame && ((JFrame) this.container).getJMenuBar() instanceof MenuBar) {
         licenseFile = ((MenuBar) ((JFrame) this.container).getJMenuBar()).getHelpMenu().getLicenseItem().getLicenseFile();
      }
      com.elrorio.io.LicenseCheck check = new com.elrorio.io.LicenseCheck();
      // A missing file and a failed check both end in a SecurityException, after the message when
      // showMessage is true.
      if (licenseFile == null || !licenseFile.isFile() || !check.isValid()) {
         if (showMessage) {
            javax.swing.JOptionPane.showMessageDialog(this.getMainWindow(), check.getMessage());
         }
         throw new SecurityException(check.getMessage());
      }
   }


   // --- screens and dialogs ---
   private JDialog activeDialog;
   /**
    * Off by default, so confirmOverwrite allows every overwrite until
    * setOverwritePromptEnabled(true) is called.
    */
   private boolean overwritePromptEnabled;
   /**
    * Certificates by host name, kept in memory for this run, to tell a changed certificate from a
    * known one.
    */
   private Hashtable<String, CertificateInfo> certificates = new Hashtable<String, CertificateInfo>();

   public Color getDialogBackground() {
      return this.getBackgroundColor();
   }

   public Color getButtonBackground() {
      return UIManager.getColor("Button.background");
   }

   public Color getButtonForeground() {
      return UIManager.getColor("Button.foreground");
   }

   public Color getTextColor() {
      return this.getForegroundColor();
   }

   public String formatMessage(String pattern, String[] args) {
      // args is passed as the varargs array, so the pattern "{0} of {1}" with {"3", "5"} gives "3
      // of 5".
      return MessageFormat.format(pattern, (Object[])args);
   }

   public static Component getOwnerComponent(AppContext context) {
      return context.getMainWindow();
   }

   public static void centerDialog(Window window) {
      // Null centres the window on the screen.
      window.setLocationRelativeTo(null);
   }

   /** The dialog now open for this context: an input dialog's answer closes it. */
   public void registerDialog(JDialog dialog) {
      // Only one dialog is tracked: a later one replaces the earlier one here.
      this.activeDialog = dialog;
   }

   /** ConfirmDialog's OK: the program keeps no unsaved changes of its own to write. */
   public void saveChanges() {
   }

   public void refreshDisplay() {
      if (this.frame != null) {
         // validate lays the frame out again after any changes, then repaint draws it.
         this.frame.validate();
         this.frame.repaint();
      }
   }

   public void prepareDialog(JDialog dialog) {
      this.registerDialog(dialog);
      dialog.setLocationRelativeTo(this.getMainWindow());
   }

   /** A message with one OK button (PromptDialog2). */
   public void showMessage(String title, String message) {
      PromptDialog2 dialog = new PromptDialog2(this, this.getFrame(), title, message);
      dialog.setLocationRelativeTo(this.getMainWindow());
      dialog.setVisible(true);
   }

   public void setOverwritePromptEnabled(boolean enabled) {
      this.overwritePromptEnabled = enabled;
   }

   /** Closes the input dialog that is open (InputDialog2). */
   public void cancelInput() {
      if (this.activeDialog != null) {
         // The dialog is disposed and forgotten, so a second call does nothing.
         this.activeDialog.dispose();
         this.activeDialog = null;
      }
   }

   /** Asks for a new name of a file or folder of the local (false) or remote (true) pane (InputDialog2). */
   public void renameEntry(FileEntry entry, boolean remote) {
      InputDialog2 dialog = new InputDialog2(this, entry, entry.getName(), remote, this.getFrame(), this.translate("Rename"));
      // The old name is preselected, so typing replaces it.
      dialog.selectAll();
      dialog.setVisible(true);
   }

   /** InputDialog2's answer for a local file: renamed in the local folder; with no target (makeFolder), a new folder there. */
   public void submitInput(String oldName, String newName, FileEntry target) {
      // The dialog closes first, whatever the answer is.
      this.cancelInput();
      // Blank or unchanged names do nothing; an accepted name is trimmed before use.
      if (newName == null || newName.trim().length() == 0 || newName.equals(oldName)) {
         return;
      }
      if (target == null) {
         // The pane is listed again whether or not mkdir or renameTo succeeded.
         new java.io.File(this.localDirectory, newName.trim()).mkdir();
      } else {
         new java.io.File(this.localDirectory, oldName).renameTo(new java.io.File(this.localDirectory, newName.trim()));
      }
      this.refreshPane(false);
   }

   /** InputDialog2's answer for a remote file: renamed on the server; with no target (makeFolder), a new folder there. */
   public void submitLive(String oldName, String newName, FileEntry target) {
      this.cancelInput();
      // Also does nothing when disconnected.
      if (newName == null || newName.trim().length() == 0 || newName.equals(oldName) || !this.isConnected()) {
         return;
      }
      try {
         if (target == null) {
            this.getTransfer().makeDir(newName.trim());
         } else {
            this.getTransfer().rename(oldName, newName.trim());
         }
      } catch (Exception e) {
         // Server failures go to the log and set the error flag; the pane is listed again anyway.
         this.log(e.getMessage());
      }
      this.refreshPane(true);
   }

   public Enumeration getRecentNames() {
      Vector names = new Vector();
      // The names in the remote path list, in their order; empty when that list is not registered.
      for (int i = 0; this.remoteFileList != null && i < this.remoteFileList.getSize(); i++) {
         names.add(this.remoteFileList.getElementAt(i));
      }
      return names.elements();
   }

   public Enumeration<java.io.File> getRoots() {
      // The file system roots: for example one / on Unix, or one per drive on Windows.
      return Collections.enumeration(Arrays.asList(java.io.File.listRoots()));
   }

   public boolean isTransferring() {
      return this.transferring;
   }

   public void setTransferring(boolean transferring) {
      this.transferring = transferring;
   }

   public void navigateTo(String path) {
      this.changeRemoteDirectory(path);
   }

   public void openFile(java.io.File file) {
      this.changeLocalDirectory(file);
   }

   /** The check of an FTPS server's certificate (acceptCertificate). */
   public X509TrustManager certificateCheck(final String host) {
      return new X509TrustManager() {
         public void checkClientTrusted(X509Certificate[] chain, String authType) {
         }

         public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Only the leaf certificate, chain[0], is checked, and a CertificateException from
            // acceptCertificate ends the TLS handshake.
            AppContext.this.acceptCertificate(host, chain[0]);
         }

         public X509Certificate[] getAcceptedIssuers() {
            // No issuers are named, since acceptance goes by the certificate kept for the host.
            return new X509Certificate[0];
         }
      };
   }

   /** The first certificate a host shows is kept (CertificateInfo); when it shows another, the user is asked (ConfirmDialog2). */
   public void acceptCertificate(String host, X509Certificate certificate) throws CertificateException {
      // javax.security.cert.X509Certificate.getInstance has no implementation left in Java 17: the setters fill it
      CertificateInfo info = new CertificateInfo();
      info.setPublicKeyAlgorithm(certificate.getPublicKey().getAlgorithm());
      info.setPublicKeyFormat(certificate.getPublicKey().getFormat());
      info.setVersion(Integer.toString(certificate.getVersion()));
      info.setSerialNumber(certificate.getSerialNumber().toString());
      info.setIssuerDn(certificate.getIssuerX500Principal().getName());
      info.setSubjectDn(certificate.getSubjectX500Principal().getName());
      info.setNotBefore(certificate.getNotBefore().toString());
      info.setNotAfter(certificate.getNotAfter().toString());
      // The first certificate from a host is accepted without asking; later ones are compared with
      // matches on the fields copied above.
      CertificateInfo known = this.certificates.get(host);
      // Refusing in the dialog throws with the subject name as the message, so the connection
      // fails; accepting goes on.
      if (known != null && !known.matches(info) && new ConfirmDialog2(this, info.getSubjectDn()).getResult() != DialogResult.ACCEPT) {
         throw new CertificateException(info.getSubjectDn());
      }
      // An accepted certificate replaces the kept one, so the user is not asked about it again in
      // this run.
      this.certificates.put(host, info);
   }

   /** The site's password; when a user has none, it is asked for (PasswordDialog) and kept, as the secret key too, for the next connect. */
   public String passwordFor(ConnectionSettings settings) {
      String password = settings.getPassword();
      // A set password, or no user name at all, is used as it is; only a named user with no
      // password is asked.
      if ((password != null && password.length() > 0) || settings.getUsername() == null || settings.getUsername().length() == 0) {
         return password;
      }
      PasswordResult result = new PasswordDialog(this).showAndGetPassword();
      // Cancel keeps the original password, null or empty.
      if (!result.isConfirmed()) {
         return password;
      }
      settings.setPassword(result.getPassword());
      // The answer also becomes the secret key, which an S3 session uses.
      settings.setSecretKey(result.getPassword());
      return result.getPassword();
   }

   /** An upload that does not resume overwrites the remote file of its name (in the listing): the user is asked first. */
   public boolean mayOverwrite(String name, Vector listing) {
      // Only a file of the same name counts; a folder of that name never prompts.
      for (int i = 0; i < listing.size(); i++) {
         com.elrorio.filetransfer.ConfigurableTransferEntry entry = (com.elrorio.filetransfer.ConfigurableTransferEntry)listing.get(i);
         if (!entry.isDirectory() && entry.getFilename().equals(name)) {
            // The first match decides, with the user's answer.
            return this.confirmOverwrite(name) == DialogResult.ACCEPT;
         }
      }
      // With no match, the upload goes ahead without asking.
      return true;
   }

   /** Whether a file that is there already may be overwritten: asked (ConfirmDialog2) when the prompt is enabled. */
   public DialogResult confirmOverwrite(String name) {
      // With the prompt off, every overwrite is allowed.
      if (!this.overwritePromptEnabled) {
         return DialogResult.ACCEPT;
      }
      return new ConfirmDialog2(this, name).getResult();
   }


   // site settings (SiteSettingsPanel) and the site dialog (SessionDialog): what the panel shows, its defaults
   private SiteProfile profile = new SiteProfile();
   /**
    * Root of the sites tree that load fills; selectedSite starts as an empty settings object until
    * setSelectedSite replaces it.
    */
   private com.elrorio.ftpapplet.sites.ConnectionSettings sites = new com.elrorio.ftpapplet.sites.ConnectionSettings();
   private com.elrorio.ftpapplet.sites.ConnectionSettings selectedSite = new com.elrorio.ftpapplet.sites.ConnectionSettings();
   private int panelWidth;
   private boolean proxyPathEnabled;
   private boolean proxyValueEnabled;
   private boolean proxyToggleEnabled;
   private boolean keyAuthEnabled = true;
   private boolean encodingEnabled = true;
   private boolean securityEnabled;
   private boolean modeEnabled;
   private boolean serverPanelEnabled = true;
   private boolean loginOptionVisible;
   private boolean loginOptionSelected;
   private boolean advancedTabEnabled = true;
   private boolean keyTabEnabled;
   private boolean keyTabChecked;
   private boolean altDefault;
   private boolean proxyToggleSelected;
   private boolean passwordVisible = true;
   private boolean secureEnabled = true;
   private boolean secureVisible = true;
   private boolean userVisible = true;
   private boolean anonymousEnabled = true;
   private boolean anonymousVisible = true;
   private boolean hostEditable = true;
   private boolean portVisible = true;
   private boolean hostVisible = true;
   private boolean transferOptionsVisible = true;
   private boolean keepAliveDefault;
   private boolean protocolVisible = true;
   private boolean protocolEnabled = true;
   private boolean transferModeEnabled = true;
   private String defaultPath;
   private String defaultKeyPath;
   private String defaultKeyPassword;
   private String defaultKeyFileName;
   private long timeout = 30000L;
   private long limitDuration;
   private Long limitValue = Long.valueOf(0L);
   private String protocols = "";
   private java.awt.Font titleFont;
   /**
    * Stored as the enum's name, AUTO by default; TransferMode.fromName turns it back into the enum
    * regardless of case.
    */
   private String transferMode = com.elrorio.filetransfer.TransferMode.AUTO.name();

   public SiteProfile getProfile() {
      return this.profile;
   }

   public boolean hasPanelWidth() {
      // A width of 0 or less means no width was set.
      return this.panelWidth > 0;
   }

   public int getPanelWidth() {
      return this.panelWidth;
   }

   public boolean isProxyPathEnabled() {
      return this.proxyPathEnabled;
   }

   public boolean isProxyValueEnabled() {
      return this.proxyValueEnabled;
   }

   public boolean isProxyToggleEnabled() {
      return this.proxyToggleEnabled;
   }

   public boolean isKeyAuthEnabled() {
      return this.keyAuthEnabled;
   }

   public boolean isEncodingEnabled() {
      return this.encodingEnabled;
   }

   public boolean isSecurityEnabled() {
      return this.securityEnabled;
   }

   public boolean isModeEnabled() {
      return this.modeEnabled;
   }

   public boolean isServerPanelEnabled() {
      return this.serverPanelEnabled;
   }

   public boolean isLoginOptionVisible() {
      return this.loginOptionVisible;
   }

   public boolean isLoginOptionSelected() {
      return this.loginOptionSelected;
   }

   public boolean isAdvancedTabEnabled() {
      return this.advancedTabEnabled;
   }

   public boolean isKeyTabEnabled() {
      return this.keyTabEnabled;
   }

   public boolean isKeyTabChecked() {
      return this.keyTabChecked;
   }

   public boolean isAltDefault() {
      return this.altDefault;
   }

   public boolean isProxyToggleSelected() {
      return this.proxyToggleSelected;
   }

   public boolean isPasswordVisible() {
      return this.passwordVisible;
   }

   public boolean isSecureEnabled() {
      return this.secureEnabled;
   }

   public boolean isSecureVisible() {
      return this.secureVisible;
   }

   public boolean isUserVisible() {
      return this.userVisible;
   }

   public boolean isAnonymousEnabled() {
      return this.anonymousEnabled;
   }

   public boolean isAnonymousVisible() {
      return this.anonymousVisible;
   }

   public boolean isHostEditable() {
      return this.hostEditable;
   }

   public boolean isPortVisible() {
      return this.portVisible;
   }

   public boolean isHostVisible() {
      return this.hostVisible;
   }

   public boolean isTransferOptionsVisible() {
      return this.transferOptionsVisible;
   }

   public boolean isKeepAlive() {
      return this.keepAliveDefault;
   }

   public boolean isProtocolVisible() {
      return this.protocolVisible;
   }

   public boolean isProtocolEnabled() {
      return this.protocolEnabled;
   }

   public boolean isTransferModeEnabled() {
      return this.transferModeEnabled;
   }

   public String getDefaultPath() {
      return this.defaultPath;
   }

   public String getDefaultKeyPath() {
      return this.defaultKeyPath;
   }

   public String getDefaultKeyPassword() {
      return this.defaultKeyPassword;
   }

   public String getDefaultKeyFileName() {
      return this.defaultKeyFileName;
   }

   public long getTimeout() {
      return this.timeout;
   }

   public long getLimitDuration() {
      return this.limitDuration;
   }

   public Number getLimitValue() {
      return this.limitValue;
   }

   public String getProtocols() {
      return this.protocols;
   }

   public String getTransferMode() {
      return this.transferMode;
   }

   public java.awt.Font getTitleFont() {
      return this.titleFont;
   }

   public boolean hasTitleFont() {
      return this.titleFont != null;
   }

   /** The labels that change with the protocol (user and password) are looked up as the other messages. */
   public AppContext getLabelSource() {
      return this;
   }

   public String lookup(String key) {
      return this.translate(key);
   }

   /** The sites tree: its root holds the sites of the site list. */
   public com.elrorio.ftpapplet.sites.ConnectionSettings getSites() {
      return this.sites;
   }

   /** The site chosen in the site dialog: the one the next connection uses. */
   public com.elrorio.ftpapplet.sites.ConnectionSettings getSelectedSite() {
      return this.selectedSite;
   }

   /** Keeps the chosen site and hands its settings to the connection settings the engine connects with. */
   public void setSelectedSite(com.elrorio.ftpapplet.sites.ConnectionSettings selectedSite) {
      this.selectedSite = selectedSite;
      ConnectionSettings settings = this.getConnectionSettings();
      settings.setHostname(selectedSite.getHost());
      settings.setPort(selectedSite.getPort());
      settings.setUsername(selectedSite.getUser());
      settings.setPassword(selectedSite.getPassword());
      // The site's user and password also serve as the S3 access and secret keys, so one site
      // entry works for either kind of session.
      settings.setAccessKey(selectedSite.getUser());
      settings.setSecretKey(selectedSite.getPassword());
      settings.setProtocol(selectedSite.getProtocolCode());
      // The long timeout is cast to int, which keeps only its low 32 bits.
      settings.setTimeout(Integer.valueOf((int) selectedSite.getTimeout()));
      settings.setProxyEnabled(selectedSite.isServerEnabled());
      settings.setProxyType(selectedSite.getServerProtocol());
      // The proxy settings come from the site's server fields, with its home-dir value used as the
      // proxy host.
      settings.setProxyHost(selectedSite.getServerHomeDir());
      settings.setProxyPort(selectedSite.getServerPort());
      settings.setProxyUsername(selectedSite.getServerUser());
      settings.setProxyPassword(selectedSite.getServerPassword());
      // An empty site encoding means none, so sessions keep their default charset.
      this.encoding = "".equals(selectedSite.getEncoding()) ? null : selectedSite.getEncoding();
      this.retryDelay = selectedSite.getRetryDelay();
   }

   /** The program's settings (the site dialog keeps the site list's source in them). */
   public Properties getSettings() {
      return this.parameters;
   }

   public String getProperty(String key) {
      return this.getParameter(key);
   }

   public Component getParentComponent() {
      return this.getMainWindow();
   }

   /** Reads a site list file (the properties site.0.*, site.1.*, ...) into the sites tree; replace drops the sites there. */
   public void load(java.io.File file, boolean replace) throws java.io.IOException {
      java.util.Properties list = new java.util.Properties();
      // try-with-resources closes the file even when load fails; an unreadable file throws before
      // the tree is touched.
      try (java.io.InputStream in = new java.io.FileInputStream(file)) {
         list.load(in);
      }
      if (replace) {
         // replace clears the tree only after the file has been read.
         this.sites.removeAllChildren();
      }
      // Sites are read in index order from 0, and reading stops at the first missing name, so
      // site.0, site.1 and site.3 load only the first two.
      for (int i = 0; list.getProperty("site." + i + ".name") != null; i++) {
         com.elrorio.ftpapplet.sites.ConnectionSettings site = new com.elrorio.ftpapplet.sites.ConnectionSettings();
         site.readFrom(list, "site." + i + ".");
         // Added under the root, after any sites kept when replace is false.
         this.sites.add(site);
      }
   }

   /** The site dialog, opened by the Connect button; OK keeps the chosen site as the selected site (true). */
   public boolean openSiteDialog() {
      SessionDialog dialog = new SessionDialog(this, this.getFrame());
      dialog.setLocationRelativeTo(this.getMainWindow());
      dialog.setVisible(true);
      // The result is read after setVisible returns, which for a modal dialog is after it has
      // closed.
      return dialog.isAccepted();
   }

   // --- site list ---
   public Component getDialogParent() {
      return this.getMainWindow();
   }

   /** The log panel: the site list's HTTP answers are shown there. */
   public LogPanel getConsole() {
      return this.getLog();
   }
}
