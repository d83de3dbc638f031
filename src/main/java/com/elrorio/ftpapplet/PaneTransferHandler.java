package com.elrorio.ftpapplet;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drag and drop between the file panes: a drag that starts in one pane and is dropped
 * on the other runs onAction (a transfer of the selected files). Off unless selected.
 */
public abstract class PaneTransferHandler extends TransferHandler {
   private static PaneTransferHandler dragSource;
   protected AppContext context;
   private boolean selected;

   public PaneTransferHandler(AppContext context) {
      this.context = context;
   }

   public void setSelected(boolean selected) {
      this.selected = selected;
   }

   public boolean isSelected() {
      return this.selected;
   }

   protected abstract void onAction(JComponent target);

   @Override
   public int getSourceActions(JComponent component) {
      return this.selected ? COPY : NONE;
   }

   @Override
   protected Transferable createTransferable(JComponent component) {
      dragSource = this;
      return new StringSelection("");
   }

   @Override
   protected void exportDone(JComponent source, Transferable data, int action) {
      dragSource = null;
   }

   @Override
   public boolean canImport(TransferSupport support) {
      return this.selected && dragSource != null && dragSource != this;
   }

   @Override
   public boolean importData(TransferSupport support) {
      if (!canImport(support)) {
         return false;
      }
      onAction((JComponent) support.getComponent());
      return true;
   }
}
