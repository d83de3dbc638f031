package com.elrorio.ftpapplet;

import java.io.File;
import java.io.FileFilter;

/** FileChooserDialog chooses folders: only visible folders become nodes of its tree. */
class NodeFilter implements FileFilter {

   NodeFilter() {
   }

   public boolean accept(File file) {
      return file.isDirectory() && !file.isHidden();
   }
}
