/*
 * A toggle button that puts the context into tree view when execute runs while it is selected; the
 * main frame receives its item changes.
 */
package com.elrorio.ftpapplet;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

/**
 * Shows the remote folder as a tree of its subfolders.
 */
public class TreeViewButton extends JToggleButton implements CommandSource {
   private final AppContext context;

   public TreeViewButton(MainFrame frame, AppContext context, ButtonGroup group) {
      super(context.translate("Tree"));
      this.context = context;
      context.applyStyle(this);
      addItemListener(frame);
   }

   public void execute() {
      if (isSelected()) {
         this.context.setTreeView(true);
      }
   }
}
