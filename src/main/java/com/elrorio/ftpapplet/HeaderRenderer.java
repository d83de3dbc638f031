/*
 * Wraps the header's default renderer, which draws each cell first. If the result is a JLabel, it
 * gets the look and feel's up or down arrow when its model column equals the stored sort column,
 * and no icon otherwise. HeaderSorter keeps the stored order up to date.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Column header of a file table: the look and feel's header with an arrow on the sorted column.
 */
public class HeaderRenderer implements TableCellRenderer {
   private final AppContext context;
   /**
    * These defaults match FileTableModel's starting order: name column, ascending.
    */
   private int sortColumn = 1;
   private boolean ascending = true;

   public HeaderRenderer(AppContext context) {
      this.context = context;
   }

   void setSortOrder(int column, boolean ascending) {
      this.sortColumn = column;
      this.ascending = ascending;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      Component component = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (component instanceof JLabel) {
         // Converts the view index to the model index, so a moved column still matches the sorted
         // one.
         boolean sorted = table.convertColumnIndexToModel(column) == this.sortColumn;
         ((JLabel) component).setIcon(!sorted ? null : UIManager.getIcon(this.ascending ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
      }
      return component;
   }
}
