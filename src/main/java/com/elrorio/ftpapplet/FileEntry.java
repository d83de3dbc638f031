/*
 * Holds the name, type, size and date of one table row, plus a mutable row index. FileTableModel
 * rewrites that index after every sort, so an entry knows its current position.
 */
package com.elrorio.ftpapplet;

import java.util.Date;

/**
 * One row of a file table: a file (type 0) or a folder (type 1).
 */
public class FileEntry {
   public static final int FILE = 0;
   public static final int DIRECTORY = 1;

   private final String name;
   private final int type;
   private final long size;
   private final Date date;
   /**
    * Position in FileTableModel's sorted rows. It is valid only as of the last sort, and only
    * package code sets it.
    */
   private int row;

   public FileEntry(String name, int type, long size, Date date) {
      this.name = name;
      this.type = type;
      this.size = size;
      this.date = date;
   }

   public String getName() {
      return this.name;
   }

   public int getType() {
      return this.type;
   }

   public long getSize() {
      return this.size;
   }

   public Date getDate() {
      return this.date;
   }

   public int getRow() {
      return this.row;
   }

   void setRow(int row) {
      this.row = row;
   }

   @Override
   public String toString() {
      // The name column holds the entry itself, so toString returning the name is what makes that
      // column show the name.
      return this.name;
   }
}
