/*
 * FileTreeModel sorts each folder's listed children with this before adding them as nodes.
 * Comparing full paths ignoring case puts "a" before "B".
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Comparator;

/** Orders FileChooserDialog's folders by path, ignoring case. */
class FileComparator implements Comparator<File> {
   final FileChooserDialog owner;

   FileComparator(FileChooserDialog owner) {
      this.owner = owner;
   }

   public int compare(File first, File second) {
      return first.getPath().compareToIgnoreCase(second.getPath());
   }
}
