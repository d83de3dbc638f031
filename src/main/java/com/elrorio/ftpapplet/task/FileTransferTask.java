/*
 * Runs one upload or download on its own thread, driven by a TransferContext that supplies the
 * mode, the item and the application context. The constructor does all setup: it picks a transfer
 * implementation from the connection settings, configures it, connects, and then applies transfer
 * mode, account and data protection. Setup failures up to the connect step are kept in the error
 * field, and run rethrows them so they go through the same logging and tracker cleanup as transfer
 * failures. The task registers itself as the transfer's listener, and only progress events are
 * forwarded, to the transfer view. cancel can be called from another thread while run is working.
 */
package com.elrorio.ftpapplet.task;

import com.elrorio.io.TextUtils;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.filetransfer.ConfigurableTransfer;
import com.elrorio.filetransfer.BaseTransfer;
import com.elrorio.filetransfer.TransferException;
import com.elrorio.ftpapplet.factory.TransferFactory;
import com.elrorio.ftpapplet.log.FileLogStream;
import com.elrorio.ftpapplet.log.ProgressEvent;
import com.elrorio.ftpapplet.log.TransferMode;
import com.elrorio.ftpapplet.log.TransferContext;
import com.elrorio.ftpapplet.log.TransferTarget;
import com.elrorio.ftpapplet.settings.ConnectionSettings;
import com.elrorio.ftpapplet.OperationTracker;
import com.elrorio.ftpapplet.LocalFile;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.UploadItem;

import java.io.File;
import java.io.PrintStream;

public class FileTransferTask extends Thread implements FileTransferListener {
   private BaseTransfer transferer = null;
   private AppContext appContext = null;
   private boolean active = false;
   private File file = null;
   private long offset = 0L;
   private boolean completed = false;
   private Exception error = null;
   private TransferContext context = null;
   private TransferMode mode;
   private long totalSize;
   public static int status;
   private static final String[] STRINGS = new String[]{
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
   };

   /**
    * Each character is XORed with a key picked by its index modulo 5, so index 7 gives 7 % 5 = 2
    * and uses key 22; applying the same pass twice restores the input, and the result is interned.
    */
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
            case 0:
               key = 123;
               break;
            case 1:
               key = 39;
               break;
            case 2:
               key = 22;
               break;
            case 3:
               key = 77;
               break;
            default:
               key = 22;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }

   public FileTransferTask(TransferContext context) {
      this.context = context;
      // The mode chosen here decides which OperationTracker counter is raised now, and run's
      // finally block makes the matching finish call for that mode.
      this.mode = this.context.getMode();
      if (this.mode == TransferMode.UPLOAD) {
         OperationTracker.addActive(1);
      } else if (this.mode == TransferMode.DOWNLOAD) {
         OperationTracker.addQueued(1);
      }

      this.context.setQueued(false);
      this.appContext = this.context.getAppContext();
      ConnectionSettings settings = this.appContext.getConnectionSettings();
      // These flags go into static fields of TransferFactory before create is called, so they
      // affect this creation and any later one in the same JVM.
      if (!this.appContext.isDefaultEnabled()) {
         TransferFactory.defaultEnabled = this.appContext.isDefaultEnabled();
      }

      if (this.appContext.isForcedOn()) {
         TransferFactory.forcedOn = true;
      }

      // If creation fails, the exception is stored and the constructor returns before connecting,
      // which leaves transferer null for run's finally block to check.
      try {
         this.transferer = TransferFactory.create(settings);
         this.transferer.setDebug(settings.isDebug());
         if (settings.isDebug()) {
            // The cast requires the context's log stream to be a FileLogStream, and it is reopened
            // here because run closes the transfer's log stream when it finishes.
            FileLogStream logStream = (FileLogStream)this.context.getLogStream();
            logStream.reopen();
            this.transferer.setLogStream(logStream);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         this.error = ex;
         return;
      }

      // Registering as a listener is what routes the transfer's progress callbacks into progress
      // below.
      this.transferer.addListener(this);
      this.transferer.setHost(settings.getHostname());
      this.transferer.setUser(settings.getUsername());
      this.transferer.setPassword(settings.getPassword());
      this.transferer.setPort(settings.getPort());
      this.transferer.setTimeout(settings.getTimeout());
      String lineSeparator = this.appContext.getLineSeparator();
      // The separator option is only applied for protocols matching this prefix with a non-empty
      // setting, and it casts to SftpTransfer; an unmatched value leaves the transfer's default.
      if (settings.getProtocol().startsWith(STRINGS[9]) && !lineSeparator.equals("")) {
         if (lineSeparator.equalsIgnoreCase(STRINGS[10])) {
            ((SftpTransfer)this.transferer).setLineSeparator("\n");
         } else if (lineSeparator.equalsIgnoreCase(STRINGS[12])) {
            ((SftpTransfer)this.transferer).C(STRINGS[11]);
         } else if (lineSeparator.equalsIgnoreCase(STRINGS[4])) {
            ((SftpTransfer)this.transferer).setLineSeparator("\r");
         }
      }

      // A keep-alive of 0 leaves the transfer's own default in place.
      if (this.appContext.getKeepAlive() != 0) {
         this.transferer.setKeepAlive(this.appContext.getKeepAlive());
      }

      if (settings.isProxyEnabled()) {
         this.transferer.setProxy(settings.getProxyHost(), settings.getProxyPort());
         this.transferer.setProxyUser(settings.getProxyUsername(), settings.getProxyPassword());
         this.transferer.setProxyType(settings.getProxyType());
      }

      String protocol = settings.getProtocol();
      // A null protocol counts as not FTP, and the prefix test is made on the lower-cased name.
      boolean isFtp = protocol == null ? false : protocol.toLowerCase().startsWith(STRINGS[7]);

      // Passive mode is only set when the instance is an FtpTransfer or FtpsTransfer; other types
      // ignore the setting.
      if (this.appContext.isPassiveMode() && isFtp) {
         if (this.transferer instanceof FtpTransfer) {
            ((FtpTransfer)this.transferer).setPassive(true);
         } else if (this.transferer instanceof FtpsTransfer) {
            ((FtpsTransfer)this.transferer).setPassive(true);
         }
      }

      if (this.appContext.getEncoding() != null) {
         this.transferer.setEncoding(this.appContext.getEncoding());
      }

      // For ConfigurableTransfer the debug flag and log stream from the application's transfer
      // settings replace the ones set right after creation.
      if (this.transferer instanceof ConfigurableTransfer) {
         this.transferer.setDebug(this.appContext.getTransferSettings().isDebug());
         this.transferer.setLogStream(this.appContext.getTransferSettings().getLogStream());
      }

      // A connect failure is stored like a creation failure, so active stays false and run
      // rethrows it.
      try {
         this.transferer.connect();
      } catch (Exception ex) {
         ex.printStackTrace();
         this.error = ex;
         return;
      }

      // Exceptions from here on are only printed and not stored, so run still tries the transfer
      // after a failed mode, account or protection step.
      try {
         // Automatic mode is switched off, and then the parameter picks ASCII or binary; a missing
         // or unrecognised value leaves the transfer's current mode.
         this.transferer.setAutoMode(false);
         String transferType = this.appContext.getParameter(STRINGS[13]);
         if (transferType != null) {
            if (transferType.trim().equals(STRINGS[8])) {
               this.transferer.setAsciiMode();
            } else if (transferType.trim().equals(STRINGS[5])) {
               this.transferer.setBinaryMode();
            }
         }

         this.active = true;
         if (!this.active) {
            return;
         }

         // The account is only sent when it is non-empty, and the site protocol decides which
         // transfer class it is cast to.
         String account = this.appContext.getAccount();
         if (account != null && account.length() > 0) {
            if (this.appContext.getSiteSettings().getProtocol().equalsIgnoreCase(STRINGS[6])) {
               ((FtpsTransfer)this.transferer).sendAccount(account);
            } else if (this.appContext.getSiteSettings().getProtocol().equalsIgnoreCase(STRINGS[7])) {
               ((FtpTransfer)this.transferer).sendAccount(account);
            }
         }

         // Data protection is only applied for this one protocol and only when the site enables
         // the security option; the option is set before it is applied.
         if (!this.appContext.getSiteSettings().getProtocol().equalsIgnoreCase(STRINGS[6])) {
            return;
         }

         if (!this.appContext.getSiteSettings().isSecurityOptionEnabled()) {
            return;
         }

         ((FtpsTransfer)this.transferer).setDataProtection(this.appContext.getSiteSettings().getSecurityOption());
         ((FtpsTransfer)this.transferer).applyDataProtection();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Synchronized, and active is cleared in finally so it ends up false even if updating the view
    * or cancelling the transfer throws.
    */
   public synchronized void cancel() {
      try {
         this.appContext.getTransferView().updateStatus(new TransferTarget(this.context.getId(), this.file.getAbsolutePath()), this.appContext.getString(STRINGS[14]));
         this.transferer.cancel();
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         this.active = false;
      }

   }

   /**
    * True only when upload or download returned normally inside run.
    */
   public boolean isCompleted() {
      return this.completed;
   }

   /**
    * A stored setup error is rethrown so it is logged to the transfer view and still reaches the
    * tracker cleanup. Any mode other than UPLOAD is treated as a download.
    */
   public void run() {
      try {
         if (this.error != null) {
            throw this.error;
         }

         if (this.mode == TransferMode.UPLOAD) {
            this.upload();
         } else {
            this.download();
         }

         this.completed = true;
      } catch (Exception ex) {
         ex.printStackTrace();
         this.appContext.getTransferView().log(ex.getMessage());
      } finally {
         if (this.mode == TransferMode.UPLOAD) {
            OperationTracker.finishActive(this.appContext);
         } else {
            OperationTracker.finishQueued(this.appContext);
         }

         // The log stream is closed after every run, which is why the constructor reopens it in
         // debug mode.
         PrintStream stream = this.transferer == null ? null : this.transferer.getLogStream();
         if (stream != null) {
            stream = this.transferer.getLogStream();
            stream.close();
         }
      }

   }

   /**
    * For ConfigurableTransfer no change-directory call is made and the directory argument is not
    * used; instead the path list, bucket and region are copied from the application's transfer
    * settings.
    */
   private void changeRemoteDirectory(String directory) throws TransferException {
      if (!(this.transferer instanceof ConfigurableTransfer)) {
         this.transferer.changeDirectory(directory);
         return;
      }

      ConfigurableTransfer target = (ConfigurableTransfer)this.transferer;
      ConfigurableTransfer source = this.appContext.getTransferSettings();
      target.setPathList(source.getPathList());
      target.setBucket(source.getBucket());
      target.setRegion(source.getRegion());
   }

   private void download() throws Exception {
      LocalFile item = this.context.getDownloadItem();
      this.file = new File(item.getLocalPath());
      // The local file's current length becomes the resume offset, so a 1024-byte partial file
      // resumes at byte 1024 and a missing file (length 0) downloads from the start.
      this.offset = this.file.length();
      this.appContext.getTransferView().log(STRINGS[0] + this.file.getAbsolutePath() + STRINGS[2] + this.offset + STRINGS[1]);

      try {
         this.transferer.setLocalDir(this.file.getParentFile());
         this.changeRemoteDirectory(item.getRemoteDirectory());
         // The remote size is read before downloading because progress reports bytes against
         // totalSize.
         this.totalSize = this.transferer.getSize(this.file.getName());
         this.transferer.download(this.file.getName(), this.offset);
      } finally {
         // This cleanup runs on success and failure alike: cancel status, local view refresh, then
         // disconnect.
         if (this.transferer.isCancelled()) {
            this.appContext.getTransferView().updateStatus(new TransferTarget(this.context.getId(), this.file.getAbsolutePath()), this.appContext.getString(STRINGS[3]));
         }

         this.appContext.refreshLocalView();
         if (this.transferer.isConnected()) {
            this.transferer.disconnect();
         }

      }

   }

   private void upload() throws Exception {
      UploadItem item = this.context.getUploadItem();
      this.file = item.getFile();
      // For uploads the total comes from the local file and the resume offset from the remote
      // file's known size.
      this.totalSize = this.file.length();
      String remoteName = this.file.getName();

      // failed keeps the rename and remote refresh to uploads that returned normally, while the
      // exception still propagates after the finally block.
      boolean failed = false;
      try {
         // With a temporary suffix the upload goes to name plus suffix, for example "report.csv"
         // with ".tmp" becomes "report.csv.tmp", and it is renamed back after success.
         if (this.appContext.isTemporaryNameEnabled() && this.appContext.getTemporarySuffix() != null && this.appContext.getTemporarySuffix().length() > 0) {
            String suffix = this.appContext.getTemporarySuffix();
            if (suffix.startsWith("")) {
               remoteName = this.file.getName() + suffix;
            } else {
               remoteName = this.file.getName() + "" + suffix;
            }
         }

         this.transferer.setLocalDir(this.file.getParentFile());
         this.changeRemoteDirectory(item.getRemoteDirectory());
         this.offset = this.context.getRemoteFile().getSize();
         this.appContext.getTransferView().log(STRINGS[15] + this.file.getAbsolutePath() + STRINGS[2] + this.offset + STRINGS[1]);
         this.transferer.upload(this.file, remoteName, this.offset);
      } catch (Exception ex) {
         failed = true;
         throw ex;
      } finally {
         if (!failed) {
            try {
               // give the uploaded file its final name, reconnecting first if needed
               if (!this.transferer.isCancelled() && TextUtils.hasText(this.appContext.getTemporarySuffix())) {
                  // The transfer may have disconnected during the upload, so the code reconnects
                  // and re-enters the remote directory before renaming.
                  if (!this.transferer.isConnected()) {
                     this.transferer.connect();
                     this.changeRemoteDirectory(item.getRemoteDirectory());
                  }

                  this.transferer.rename(remoteName, this.file.getName());
               }
            } catch (TransferException ex) {
               // A rename failure is logged but not rethrown, so the upload itself still counts as
               // completed.
               ex.printStackTrace();
               this.appContext.getTransferView().log(ex.getMessage());
            } finally {
               // The remote view is only refreshed while still connected and when auto-refresh is
               // on.
               if (this.transferer.isConnected() && this.appContext.isAutoRefresh()) {
                  this.appContext.refreshRemoteView();
               }

            }
         }

         // Disconnecting and reporting cancellation happen whether or not the upload failed.
         if (this.transferer.isConnected()) {
            this.transferer.disconnect();
         }

         if (this.transferer.isCancelled()) {
            this.appContext.getTransferView().updateStatus(new TransferTarget(this.context.getId(), this.file.getAbsolutePath()), this.appContext.getString(STRINGS[3]));
         }

      }

   }

   public void progress(FileTransferProgressEvent event) {
      // Progress is only reported while the local path is a regular file; the byte count comes
      // from the event and the total from upload or download.
      if (this.file.isFile()) {
         this.appContext.getTransferView()
            .updateProgress(
               new ProgressEvent(
                  this.totalSize,
                  event.getBytes(),
                  this.file.getAbsolutePath(),
                  new TransferTarget(this.context.getId(), this.file.getAbsolutePath())
               )
            );
      }
   }

   /**
    * The remaining listener callbacks are intentionally empty, so these events are ignored by this
    * task.
    */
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
