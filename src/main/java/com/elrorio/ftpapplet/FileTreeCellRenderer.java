/*
 * Renders tree rows that hold FileNode values, using one resource icon for directories and another
 * for all other nodes, both loaded relative to FileChooserDialog. The default renderer first sets
 * the label text and selection colours, and then only the icon is replaced. The two resource names
 * are built once at class load through this class's own decodeString keys.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class FileTreeCellRenderer extends DefaultTreeCellRenderer {
    final FileChooserDialog owner;

    private static final String[] strings = new String[2];
    static {
        strings[0] = decodeString("".toCharArray());
        strings[1] = decodeString("".toCharArray());
    }

    FileTreeCellRenderer(FileChooserDialog owner) {
        this.owner = owner;
    }  
    
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call must come first because it sets the default icon, which the lines
        // below then overwrite.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // A new ImageIcon is built from the resource on every render call.
        if (isFolder(value))
            setIcon(new ImageIcon(FileChooserDialog.class.getResource(strings[1])));
        else {
            setIcon(new ImageIcon(FileChooserDialog.class.getResource(strings[0])));
        }
        return this;
    }
    
    private boolean isFolder(Object value) {
        // Every value in the tree must be a FileNode; any other type throws ClassCastException
        // here.
        FileNode node = (FileNode)value;
        return node.isDirectory();
    }

    /**
     * Same five-key rotating XOR as the other classes, with its own keys; it rewrites the given
     * array in place and interns the result.
     */
    private static String decodeString(char[] xorChars) {
        char[] chars = xorChars;
        int t = 5;
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % t) {
                case 0:
                    chars[i] = (char)(chars[i] ^ 83);
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 21);
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ 2);
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ 119);
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 45);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
