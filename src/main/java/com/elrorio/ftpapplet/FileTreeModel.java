/*
 * Children are loaded lazily: getChildCount and getChild both call load first. load lists a
 * not-yet-loaded file node's entries through the filter once, sorts them by path and appends them
 * as nodes. Leaf status of a file node comes from its directory flag, so a folder shows as
 * expandable before it is listed.
 */
package com.elrorio.ftpapplet;

import java.io.File;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** FileChooserDialog's tree model: a folder node lists its sub-folders (NodeFilter) when first opened. */
class FileTreeModel extends DefaultTreeModel {
   private NodeFilter filter;

   FileTreeModel(DefaultMutableTreeNode root, NodeFilter filter) {
      super(root);
      this.filter = filter;
   }

   public boolean isLeaf(Object node) {
      if (node instanceof FileNode && ((FileNode)node).getUserObject() instanceof File) {
         return !((FileNode)node).isDirectory();
      }
      return super.isLeaf(node);
   }

   public int getChildCount(Object parent) {
      this.load(parent);
      return super.getChildCount(parent);
   }

   public Object getChild(Object parent, int index) {
      this.load(parent);
      return super.getChild(parent, index);
   }

   private void load(Object parent) {
      // Name nodes start out loaded, so only file nodes are ever listed, and each of them only
      // once.
      if (!(parent instanceof FileNode) || ((FileNode)parent).loaded) {
         return;
      }
      FileNode node = (FileNode)parent;
      // The node is marked before listing, so a failed or empty listing is not retried on later
      // calls.
      node.loaded = true;
      File[] files = ((File)node.getUserObject()).listFiles(this.filter);
      // listFiles gives null when the folder cannot be read, and the node then stays childless.
      if (files == null) {
         return;
      }
      Arrays.sort(files, new FileComparator(node.owner));
      for (int i = 0; i < files.length; i++) {
         node.add(new FileNode(node.owner, files[i]));
      }
   }
}
