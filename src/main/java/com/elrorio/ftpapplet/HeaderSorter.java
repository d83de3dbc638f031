/*
 * A header click is mapped to a model column and passed to sortBy. sortBy sorts the model, hands
 * the order to the header renderer if one is set, and repaints the header if a table is set.
 * mouseClicked needs setTable to have been called first.
 */
package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Sorts a file table by the column whose header is clicked; a second click turns the order round.
 */
public class HeaderSorter extends MouseAdapter {
   private final FileTableModel model;
   private JTable table;
   private HeaderRenderer headerRenderer;

   public HeaderSorter(FileTableModel model) {
      this.model = model;
   }

   public void setTable(JTable table) {
      this.table = table;
   }

   public void setHeaderRenderer(HeaderRenderer headerRenderer) {
      this.headerRenderer = headerRenderer;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      int column = this.table.getTableHeader().columnAtPoint(event.getPoint());
      // A click outside any column gives -1 and is ignored.
      if (column < 0) {
         return;
      }
      sortBy(this.table.convertColumnIndexToModel(column));
   }

   public void sortBy(int column) {
      // For example, when sorted by column 1 ascending, sorting by 1 again gives descending, while
      // sorting by 2 gives ascending.
      boolean ascending = column != this.model.getSortColumn() || !this.model.isAscending();
      this.model.sort(column, ascending);
      if (this.headerRenderer != null) {
         this.headerRenderer.setSortOrder(column, ascending);
      }
      if (this.table != null) {
         this.table.getTableHeader().repaint();
      }
   }
}
