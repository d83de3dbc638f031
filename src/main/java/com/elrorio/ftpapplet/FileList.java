package com.elrorio.ftpapplet;

import javax.swing.DefaultComboBoxModel;

/**
 * The folders shown in a pane's path field, the current one selected.
 */
public class FileList extends DefaultComboBoxModel {
   private final int rowHeight;
   private final boolean remote;
   private String current;

   public FileList(AppContext context, MainFrame frame, int rowHeight, boolean remote) {
      this.rowHeight = rowHeight;
      this.remote = remote;
      context.registerFileList(this, remote);
   }

   public FileList(AppContext context, MainFrame frame, boolean remote) {
      this(context, frame, 0, remote);
   }

   /** Puts the folder on top of the list and selects it. */
   public void showPath(String path) {
      this.current = path;
      if (getIndexOf(path) < 0) {
         insertElementAt(path, 0);
      }
      setSelectedItem(path);
   }

   public String getCurrent() {
      return this.current;
   }

   public int getRowHeight() {
      return this.rowHeight;
   }

   public boolean isRemote() {
      return this.remote;
   }
}
