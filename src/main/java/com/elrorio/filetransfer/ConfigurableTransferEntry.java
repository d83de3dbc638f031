/*
 * Holds one remote listing entry as built by BaseTransfer.entry: its name, permission string,
 * directory and link flags, size, modification time (null when unknown) and owner read and write
 * flags. Every field is set once in the constructor; getters are given for the name, directory
 * flag, size and time.
 */
package com.elrorio.filetransfer;

import java.util.Date;

public class ConfigurableTransferEntry {
   private String filename;
   private String permissions;
   private boolean directory;
   private boolean link;
   private long size;
   private Date modified;
   private boolean readable;
   private boolean writable;

   public ConfigurableTransferEntry(String filename, String permissions, boolean directory, boolean link, long size, Date modified, boolean readable, boolean writable) {
      this.filename = filename;
      this.permissions = permissions;
      this.directory = directory;
      this.link = link;
      this.size = size;
      this.modified = modified;
      this.readable = readable;
      this.writable = writable;
   }

   public String getFilename() {
      return this.filename;
   }

   public boolean isDirectory() {
      return this.directory;
   }

   public long getSize() {
      return this.size;
   }

   public Date getModified() {
      return this.modified;
   }
}
