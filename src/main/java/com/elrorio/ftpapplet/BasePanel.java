package com.elrorio.ftpapplet;

import javax.swing.JPanel;

/**
 * Base of the local and the remote file pane.
 */
public abstract class BasePanel extends JPanel {
   private final AppContext owner;

   public BasePanel(AppContext context) {
      this.owner = context;
   }

   /**
    * Called once the pane has built its table: takes the window's colour and
    * sets the column names, widths and menu labels.
    */
   protected void initPanel() {
      if (this.owner.getBackgroundColor() != null) {
         setBackground(this.owner.getBackgroundColor());
      }
      reloadTable();
   }

   protected abstract void reloadTable();
}
