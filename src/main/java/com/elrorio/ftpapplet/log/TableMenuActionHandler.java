/*
 * Turns a TableMenu command into a call on the transfer table model; cancel and remove act on
 * menu.row, the row TableMouseHandler stored when it opened the menu, while the other two act on
 * all rows.
 */
package com.elrorio.ftpapplet.log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableMenuActionHandler implements ActionListener {
   private TransferTableModel model;
   private TableMenu menu;

   TableMenuActionHandler(TransferTableModel model, TableMenu menu) {
      this.model = model;
      this.menu = menu;
   }

   public void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      if (TableMenu.CANCEL_ACTION.equals(command)) {
         this.model.cancel(this.menu.row);
      } else if (TableMenu.REMOVE_ACTION.equals(command)) {
         this.model.remove(this.menu.row);
      } else if (TableMenu.REMOVE_FINISHED_ACTION.equals(command)) {
         this.model.removeFinished();
      } else if (TableMenu.REMOVE_ALL_ACTION.equals(command)) {
         // A command matching none of the four does nothing.
         this.model.clear();
      }
   }
}
