/*
 * Pairs a TransferRequest with whether it was accepted; TransferTableModel.process answers true
 * after adding the request's target as a row.
 */
package com.elrorio.ftpapplet.log;

public class TransferResponse {
   private boolean accepted;
   private TransferRequest request;

   public TransferResponse(boolean accepted, TransferRequest request) {
      this.accepted = accepted;
      this.request = request;
   }

   public boolean isAccepted() {
      return this.accepted;
   }

   public TransferRequest getRequest() {
      return this.request;
   }
}
