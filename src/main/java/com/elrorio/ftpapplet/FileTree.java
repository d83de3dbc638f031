/*
 * A JTree over FileTreeModel that labels file nodes by the last part of their name, instead of the
 * full path the default text would show.
 */
package com.elrorio.ftpapplet;

import java.io.File;

import javax.swing.JTree;

/** FileChooserDialog's tree: shows a folder by its name; the node itself keeps the whole path. */
class FileTree extends JTree {
   final FileChooserDialog owner;

   FileTree(FileChooserDialog owner, FileTreeModel model) {
      super(model);
      this.owner = owner;
   }

   public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      if (value instanceof FileNode && ((FileNode)value).getUserObject() instanceof File) {
         File file = (File)((FileNode)value).getUserObject();
         // Root-like nodes keep the default text. That covers a file with an empty name, such as
         // "/", a file with no parent, and a node whose parent is not a FileNode.
         if (file.getName().length() > 0 && file.getParentFile() != null && ((FileNode)value).getParent() instanceof FileNode) {
            return file.getName();
         }
      }
      return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
   }
}
