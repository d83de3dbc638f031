/*
 * Opens the log table's TableMenu on the popup trigger over a row, selecting that row first and
 * storing it in menu.row for TableMenuActionHandler.
 */
package com.elrorio.ftpapplet.log;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class TableMouseHandler extends MouseAdapter {
   private JTable table;
   private TransferTableModel model;
   private TableMenu menu;

   TableMouseHandler(JTable table, TransferTableModel model, TableMenu menu) {
      this.table = table;
      this.model = model;
      this.menu = menu;
   }

   /**
    * Press and release are both checked because platforms differ on which event carries the popup
    * trigger.
    */
   public void mousePressed(MouseEvent event) {
      this.showMenu(event);
   }

   public void mouseReleased(MouseEvent event) {
      this.showMenu(event);
   }

   private void showMenu(MouseEvent event) {
      int row = this.table.rowAtPoint(event.getPoint());
      // rowAtPoint gives -1 below the last row, so clicks there open no menu.
      if (event.isPopupTrigger() && row >= 0 && row < this.model.getRowCount()) {
         this.table.setRowSelectionInterval(row, row);
         this.menu.row = row;
         this.menu.show(event.getComponent(), event.getX(), event.getY());
      }
   }
}
