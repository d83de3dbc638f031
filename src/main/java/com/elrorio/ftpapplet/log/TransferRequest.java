package com.elrorio.ftpapplet.log;

/** Asks the log table to show a transfer. */
public class TransferRequest {
   private TransferTarget target;

   public TransferRequest(TransferTarget target) {
      this.target = target;
   }

   public TransferTarget getTarget() {
      return this.target;
   }
}
