package com.elrorio.io.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/** A node of a tree of values (a Swing tree node, so a JTree can show it). */
public class TreeNode<T> extends DefaultMutableTreeNode {
   public TreeNode(T value) {
      super(value);
   }

   public static <T> TreeNode<T> root(T value) {
      return new TreeNode<T>(value);
   }

   public TreeNode<T> addChild(T value) {
      TreeNode<T> child = new TreeNode<T>(value);
      this.add(child);
      return child;
   }
}
