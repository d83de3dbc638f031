/*
 * A snapshot that TransferTableModel.findInfo builds from one row: the target, the status label's
 * text and the progress bar's value, 0 to 100, at the time of the call.
 */
package com.elrorio.ftpapplet.log;

/** Status and progress of one transfer of the log table. */
public class TransferInfo {
   private TransferTarget target;
   private String status;
   private int percent;

   public TransferInfo(TransferTarget target, String status, int percent) {
      this.target = target;
      this.status = status;
      this.percent = percent;
   }

   public TransferTarget getTarget() {
      return this.target;
   }

   public String getStatus() {
      return this.status;
   }

   public int getPercent() {
      return this.percent;
   }
}
