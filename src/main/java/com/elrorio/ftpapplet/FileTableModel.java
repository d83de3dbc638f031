/*
 * A four-column table model over FileEntry rows that keeps them sorted. setItems copies the new
 * list and re-sorts it with the last column and direction. sort stores those settings, reorders
 * the rows, renumbers each entry's row and tells the table that everything changed. The
 * HeaderSorter the model creates for itself calls sort on header clicks.
 */
package com.elrorio.ftpapplet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of a file table: column 0 the icon, 1 the entry (its name), 2 the size, 3 the date.
 * Folders come before files; the rest follows the column the HeaderSorter set.
 */
public class FileTableModel extends AbstractTableModel {
   /**
    * Names stay empty until setColumnName fills them. The array length fixes the column count at
    * four.
    */
   private final String[] columnNames = {"", "", "", ""};
   private final HeaderSorter sorter = new HeaderSorter(this);
   private Vector<FileEntry> rows = new Vector<FileEntry>();
   /**
    * Sorting starts on the name column, ascending. Column and direction are kept so that setItems
    * reuses the last order.
    */
   private int sortColumn = 1;
   private boolean ascending = true;

   public FileTableModel() {
   }

   public HeaderSorter getSorter() {
      return this.sorter;
   }

   public void setColumnName(String name, int column) {
      this.columnNames[column] = name == null ? "" : name;
   }

   @Override
   public String getColumnName(int column) {
      return this.columnNames[column];
   }

   @Override
   public int getColumnCount() {
      return this.columnNames.length;
   }

   @Override
   public int getRowCount() {
      return this.rows.size();
   }

   @Override
   public Class getColumnClass(int column) {
      switch (column) {
         case 0:
            return Icon.class;
         case 2:
            return Long.class;
         case 3:
            return Date.class;
         default:
            return Object.class;
      }
   }

   @Override
   public Object getValueAt(int row, int column) {
      FileEntry entry = this.rows.get(row);
      switch (column) {
         case 0:
            // The icon is looked up from the look-and-feel keys on each call and is not stored in
            // the entry.
            return UIManager.getIcon(entry.getType() == FileEntry.DIRECTORY ? "FileView.directoryIcon" : "FileView.fileIcon");
         case 1:
            return entry;
         case 2:
            // Folders give null here, so they have no size value.
            return entry.getType() == FileEntry.DIRECTORY ? null : Long.valueOf(entry.getSize());
         default:
            return entry.getDate();
      }
   }

   /**
    * Shows these entries (null: none), in the current order.
    */
   public void setItems(Vector items) {
      // Copies the vector, so later changes to the caller's list don't reorder the table; null
      // gives an empty table.
      this.rows = items == null ? new Vector<FileEntry>() : new Vector<FileEntry>(items);
      sort(this.sortColumn, this.ascending);
   }

   public void sort(int column, boolean ascending) {
      this.sortColumn = column;
      this.ascending = ascending;
      Collections.sort(this.rows, new Comparator<FileEntry>() {
         public int compare(FileEntry a, FileEntry b) {
            // Folders come before files in either direction, because this return is not negated.
            if (a.getType() != b.getType()) {
               return a.getType() == FileEntry.DIRECTORY ? -1 : 1;
            }
            int order;
            // Column 2 sorts by size. Column 3 sorts by date only when both dates exist, and
            // otherwise by name. Any other column sorts by name ignoring case: "a.txt" comes
            // before "B.txt" ascending and after it descending.
            if (FileTableModel.this.sortColumn == 2) {
               order = Long.compare(a.getSize(), b.getSize());
            } else if (FileTableModel.this.sortColumn == 3 && a.getDate() != null && b.getDate() != null) {
               order = a.getDate().compareTo(b.getDate());
            } else {
               order = a.getName().compareToIgnoreCase(b.getName());
            }
            return FileTableModel.this.ascending ? order : -order;
         }
      });
      // Renumbering after the sort makes each entry's row match its index.
      for (int i = 0; i < this.rows.size(); i++) {
         this.rows.get(i).setRow(i);
      }
      // A full change is fired because any row may have moved.
      fireTableDataChanged();
   }

   public int getSortColumn() {
      return this.sortColumn;
   }

   public boolean isAscending() {
      return this.ascending;
   }
}
