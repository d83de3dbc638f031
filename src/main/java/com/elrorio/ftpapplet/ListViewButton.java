/*
 * A toggle button labelled through the context's translation, with the frame listening for its
 * item changes; execute switches the context to the table view only while the button is selected.
 */
package com.elrorio.ftpapplet;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * Shows the remote folder as a table.
 */
public class ListViewButton extends JToggleButton implements CommandSource {
   private final AppContext context;

   public ListViewButton(MainFrame frame, AppContext context, ButtonGroup group) {
      super(context.translate("List"));
      this.context = context;
      context.applyStyle(this);
      addItemListener(frame);
   }

   public void execute() {
      if (isSelected()) {
         this.context.setTreeView(false);
      }
   }
}
