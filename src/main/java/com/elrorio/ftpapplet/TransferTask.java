package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.ConfigurableTransferEntry;
import com.elrorio.ftpapplet.log.TransferContext;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * Runs one group of queued items (UploadItem uploads, LocalFile downloads) one after another, each in a
 * FileTransferTask; a folder on an S3 session goes over the S3 threads. An upload resumes from the size of the file it
 * goes to in the remote listing.
 */
public class TransferTask extends Thread {
   private AppContext context;
   private Vector group;
   private Vector listing;
   private boolean resumable;
   private long delay = 0L;
   private volatile boolean running = false;

   public TransferTask(AppContext context, Vector group, Vector listing) {
      this(group, listing, context, true);
   }

   public TransferTask(Vector group, Vector listing, AppContext context, boolean resumable) {
      this.group = group;
      this.listing = listing;
      this.context = context;
      this.resumable = resumable;
   }

   public synchronized void start() {
      this.running = true;
      super.start();
   }

   public void run() {
      try {
         for (int i = 0; i < this.group.size(); i++) {
            if (i > 0 && this.delay > 0L) {
               Thread.sleep(this.delay);
            }

            Object item = this.group.get(i);
            if (this.context.isConfigurable() && this.isFolder(item)) {
               this.context.transferFolder(item instanceof UploadItem ? ((UploadItem)item).getFile() : new File(((LocalFile)item).getLocalPath()), item instanceof UploadItem);
               continue;
            }
            if (item instanceof UploadItem && !this.resumable && !this.context.mayOverwrite(((UploadItem)item).getFile().getName(), this.listing)) {
               continue;
            }
            TransferContext transfer = item instanceof UploadItem
               ? new TransferContext(this.context, (UploadItem)item, this.remoteFile(((UploadItem)item).getFile().getName()))
               : new TransferContext(this.context, (LocalFile)item);
            this.context.startTransfer(transfer).join();
         }
      } catch (InterruptedException ex) {
         ex.printStackTrace();
      } finally {
         this.running = false;
      }
   }

   /** A local folder to upload, or a folder of the remote listing to download. */
   private boolean isFolder(Object item) {
      if (item instanceof UploadItem) {
         return ((UploadItem)item).getFile().isDirectory();
      }

      String name = new File(((LocalFile)item).getLocalPath()).getName();
      for (int i = 0; i < this.listing.size(); i++) {
         ConfigurableTransferEntry entry = (ConfigurableTransferEntry)this.listing.get(i);
         if (entry.isDirectory() && entry.getFilename().equals(name)) {
            return true;
         }
      }
      return false;
   }

   /** The remote file an upload goes to: under its temporary name when the uploads take one. */
   private ConfigurableTransferEntry remoteFile(String name) {
      String suffix = this.context.getTemporarySuffix();
      if (this.context.isTemporaryNameEnabled() && suffix != null && suffix.length() > 0) {
         name = name + suffix;
      }

      for (int i = 0; this.resumable && i < this.listing.size(); i++) {
         ConfigurableTransferEntry entry = (ConfigurableTransferEntry)this.listing.get(i);
         if (!entry.isDirectory() && entry.getFilename().equals(name)) {
            return entry;
         }
      }
      return new ConfigurableTransferEntry(name, "", false, false, 0L, new Date(), true, true);
   }

   public void setDelay(long delay) {
      this.delay = delay;
   }

   public boolean isRunning() {
      return this.running;
   }
}
