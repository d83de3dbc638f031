package com.elrorio.ftpapplet;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of FileChooserDialog's tree: a name from a list, or a local file whose path is its text. */
class FileNode extends DefaultMutableTreeNode {
   final FileChooserDialog owner;
   private boolean directory;
   boolean loaded;

   FileNode(FileChooserDialog owner, String name) {
      super(name, false);
      this.owner = owner;
      this.loaded = true;
   }

   FileNode(FileChooserDialog owner, File file) {
      super(file);
      this.owner = owner;
      this.directory = file.isDirectory();
   }

   void setDirectory(boolean directory) {
      this.directory = directory;
   }

   boolean isDirectory() {
      return this.directory;
   }
}
