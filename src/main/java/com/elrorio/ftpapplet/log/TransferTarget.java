/*
 * Names a log table row by id and path together; equals and hashCode both use the two fields, so
 * TransferTableModel.findRow matches only when both agree. Both fields must be non-null, since
 * equals and hashCode call methods on them.
 */
package com.elrorio.ftpapplet.log;

/** The local file of one transfer, as a row of the log table. */
public class TransferTarget {
   private String id;
   private String path;

   public TransferTarget(String id, String path) {
      this.id = id;
      this.path = path;
   }

   public String getId() {
      return this.id;
   }

   public String getPath() {
      return this.path;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof TransferTarget && this.id.equals(((TransferTarget)other).id) && this.path.equals(((TransferTarget)other).path);
   }

   @Override
   public int hashCode() {
      return this.id.hashCode() * 31 + this.path.hashCode();
   }

   @Override
   public String toString() {
      return this.path;
   }
}
