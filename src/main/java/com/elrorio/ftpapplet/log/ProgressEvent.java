/*
 * One progress report for a transfer: the amount done out of a total, the path, and the target
 * whose log-table row TransferTableModel.onProgress updates.
 */
package com.elrorio.ftpapplet.log;

public class ProgressEvent {
   /**
    * A total of zero or less makes onProgress show 100 percent.
    */
   private long total;
   private long transferred;
   private String path;
   private TransferTarget target;

   public ProgressEvent(long total, long transferred, String path, TransferTarget target) {
      this.total = total;
      this.transferred = transferred;
      this.path = path;
      this.target = target;
   }

   public long getTotal() {
      return this.total;
   }

   public long getTransferred() {
      return this.transferred;
   }

   public String getPath() {
      return this.path;
   }

   public TransferTarget getTarget() {
      return this.target;
   }
}
