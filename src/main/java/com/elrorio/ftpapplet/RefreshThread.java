/*
 * Runs on its own thread and reads the pane's current folder. It then replaces the pane's entries
 * with one FileEntry per file, holding the name, the folder-or-file type, the length and the
 * modification time.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * Lists the local pane's folder and hands the entries to the pane.
 */
public class RefreshThread extends Thread {
   private final AppContext context;
   private final LocalFilePane pane;

   public RefreshThread(AppContext context, LocalFilePane pane) {
      this.context = context;
      this.pane = pane;
   }

   @Override
   public void run() {
      File dir = this.pane.getCurrentDir();
      File[] files = dir == null ? null : dir.listFiles();
      // listFiles gives null for a folder that cannot be read or is not a folder; a null current
      // folder is handled the same way, and the pane is emptied.
      if (files == null) {
         this.pane.clearItems();
         return;
      }
      Vector<FileEntry> items = new Vector<FileEntry>();
      for (File file : files) {
         if (file.isHidden() && !this.context.isHiddenFilesEnabled()) {
            continue;
         }
         items.add(new FileEntry(file.getName(), file.isDirectory() ? FileEntry.DIRECTORY : FileEntry.FILE,
               file.length(), new Date(file.lastModified())));
      }
      this.pane.setItems(items);
   }
}
