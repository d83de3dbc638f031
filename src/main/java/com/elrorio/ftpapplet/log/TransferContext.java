package com.elrorio.ftpapplet.log;

import com.elrorio.filetransfer.ConfigurableTransferEntry;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.UploadItem;
import com.elrorio.ftpapplet.LocalFile;

import java.io.PrintStream;

/** One queued transfer: its direction, its item, the remote file it resumes and its id in the log table. */
public class TransferContext {
   private static int count;
   private static PrintStream debugLog;
   private AppContext appContext;
   private TransferMode mode;
   private LocalFile downloadItem;
   private UploadItem uploadItem;
   private ConfigurableTransferEntry remoteFile;
   private String id;
   private boolean queued = true;

   public TransferContext(AppContext appContext, LocalFile downloadItem) {
      this(appContext, TransferMode.DOWNLOAD);
      this.downloadItem = downloadItem;
   }

   /** An upload; remoteFile is the file already on the server (size 0 when none). */
   public TransferContext(AppContext appContext, UploadItem uploadItem, ConfigurableTransferEntry remoteFile) {
      this(appContext, TransferMode.UPLOAD);
      this.uploadItem = uploadItem;
      this.remoteFile = remoteFile;
   }

   private TransferContext(AppContext appContext, TransferMode mode) {
      this.appContext = appContext;
      this.mode = mode;
      synchronized (TransferContext.class) {
         this.id = String.valueOf(++count);
      }
   }

   public TransferMode getMode() {
      return this.mode;
   }

   public AppContext getAppContext() {
      return this.appContext;
   }

   public String getId() {
      return this.id;
   }

   public void setQueued(boolean queued) {
      this.queued = queued;
   }

   public LocalFile getDownloadItem() {
      return this.downloadItem;
   }

   public UploadItem getUploadItem() {
      return this.uploadItem;
   }

   public ConfigurableTransferEntry getRemoteFile() {
      return this.remoteFile;
   }

   /** The debug log of the transfers: one file, made when first asked for. */
   public PrintStream getLogStream() {
      synchronized (TransferContext.class) {
         if (debugLog == null) {
            debugLog = new FileLogStream();
         }
         return debugLog;
      }
   }
}
