/*
 * A modal dialog shows a tree that the user picks one entry from. In local mode the tree lists the
 * controller's recent names. Otherwise it lists the sorted filesystem roots plus one directory
 * named by a system property. Open actions go through handleEvent to openSelection, which closes
 * the dialog and then acts on the chosen node. In local mode that means reconfiguring the current
 * transfer or navigating to the name; in the other mode it opens a file. buildUi runs from the
 * constructor, so the tree exists before setVisible lays it out.
 */
package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import com.elrorio.filetransfer.ConfigurableTransfer;

import java.awt.AWTEvent;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class FileChooserDialog extends JDialog{

    private AppContext controller;
    private JLabel label;
    private JTree tree;
    private FileTreePanel filePanel;
    /**
     * Fixed at construction. It selects the label text, the tree's contents, the icon and what
     * openSelection does with the choice.
     */
    private boolean localMode;
    private ImageIcon icon;

    private final static String[] strings = new String[]{
            decode(""),
            decode(""),
            decode("")};
    private final static String defaultIconPath =
    decode("");
    private final static String localIconPath =
                                         decode("");

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public FileChooserDialog(AppContext controller, boolean localMode,
                             JFrame owner, String title) {
        // The final argument makes the dialog modal, so input to the owner frame is blocked while
        // it is shown.
        super(owner, title, true);
        this.controller = controller;
        this.localMode = localMode;
        buildUi();

        // The dialog is placed relative to the main window only when that window is a JFrame.
        // Otherwise the controller's static helper centers it.
        if (controller.getMainWindow() instanceof JFrame) {
            setLocationRelativeTo(controller.getMainWindow());
        }
        else {
             AppContext.centerDialog(this);
        }
    }

    private void buildUi() {
        setBackground(controller.getBackgroundColor());
        // The content pane sits in column 2, between the two fixed outer columns. The label, the
        // tree's scroll pane and the file panel are placed in rows 2, 4 and 6 of that column.
        HIGLayout layout = new HIGLayout(new int[] { 11, 0, 11 }, new int[] {});
        HIGConstraints constraints = new HIGConstraints();
        getContentPane().setLayout(layout);

        label = localMode ? new JLabel(controller.getText(strings[ 0])) : 
                                       new JLabel(controller.getText(strings[ 2]));

        label.setForeground(controller.getForegroundColor());
        PanelCallback panelCallback = new PanelCallback(this);
        WindowHandler windowHandler = new WindowHandler(this);
        KeyHandler keyHandler = new KeyHandler(this);

        filePanel = new FileTreePanel(controller, panelCallback, keyHandler);
        getContentPane().add(filePanel, constraints.rc(6, 2, ""));

        // This root is hidden (setRootVisible(false)), so its children appear as the top-level
        // entries.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode();

        if (localMode) {
            Enumeration recents = controller.getRecentNames();

            while (recents.hasMoreElements()) {
                // Each node is labelled with the recent entry's toString, and openSelection later
                // reads that same text back.
                top.add(new FileNode(this, recents.nextElement().toString()));
            }
        }
        else {
            FileNode defaultNode = null;
            List roots = Collections.list(controller.getRoots());

            // The roots are sorted before any nodes are added, so the tree shows them in
            // comparator order. The default node is appended after the loop, so it always comes
            // last.
            Collections.sort(roots, new FileComparator(this));

            for (Iterator rootIter = roots.iterator(); rootIter.hasNext();) {
                File next = (File) rootIter.next();
                FileNode nextNode = new FileNode(this, next);
                // Roots are flagged as directories explicitly. The default node below is not
                // flagged.
                nextNode.setDirectory(true);
                top.add(nextNode);
            }

            defaultNode = new FileNode(this,
                                       new File(System.getProperty(strings[ 1
                                                                       ])));
            top.add(defaultNode);
        }

        FileTreeModel model = new FileTreeModel(top, new NodeFilter());

        tree = new FileTree(this, model);
        // Single selection guarantees that getLastSelectedPathComponent names exactly the one
        // entry the user chose.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setEditable(false);
        tree.setRootVisible(false);

        icon = localMode ? new ImageIcon(FileChooserDialog.class.getResource(localIconPath)) :
                                       new ImageIcon(FileChooserDialog.class.getResource(defaultIconPath));

        FileTreeCellRenderer renderer = new FileTreeCellRenderer(this);
        tree.setCellRenderer(renderer);
        getContentPane().add(label, constraints.rc(2, 2));

        JScrollPane scroll = new JScrollPane(tree);
        getContentPane().add(scroll, constraints.rc(4, 2));
        // pack runs after every component is added, so the dialog is sized to fit them.
        pack();

        addWindowListener(windowHandler);
        tree.addKeyListener(keyHandler);
        tree.addMouseListener(new TreeMouseHandler(this));
    }

    /**
     * An open button or a tree event both open the current selection, and a cancel button only
     * closes the dialog. Events from any other source are ignored.
     */
    public void handleEvent(AWTEvent event) {
        Object source = event.getSource();

        if (source instanceof OpenButton) {
            openSelection();
        }
        else if (source instanceof CancelButton) {
            dispose();
        }
        else if (source instanceof JTree) {
            openSelection();
        }
    }

    private void openSelection() {
        // The dialog is disposed before the selection is read, so it closes even when nothing is
        // selected or the work below fails.
        dispose();

        DefaultMutableTreeNode selected =  (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

        if (selected != null) {
            if (localMode) {
                String toOpen = selected.toString();

                // During a transfer, the node text is split on the transfer delimiter. The first
                // token becomes the bucket and the remaining tokens are appended to the path list.
                // For example, a text of b, x and y joined by the delimiter sets bucket b and adds
                // x then y. The transfer is reset before this.
                if (controller.isTransferring()) {
                    try {
                        ConfigurableTransfer transfer = (ConfigurableTransfer) controller.getTransfer();
                        transfer.reset();
                        // With false, delimiters are not returned as tokens, and runs of
                        // delimiters produce no empty tokens.
                        StringTokenizer tokens = new StringTokenizer(toOpen,  ConfigurableTransfer.DELIMITER, false);
                        Vector buffer = new Vector();
                       
                        while(tokens.hasMoreElements()){
                            String element = tokens.nextToken();
                            buffer.add(element);
                        }
                        
                        transfer.setBucket((String) buffer.elementAt(0));
                        for(int i = 1; i < buffer.size(); i++){
                            transfer.getPathList().add(buffer.get(i));
                        }
                        controller.setTransferring(false);
                        controller.refreshTree();
                    }
                    catch (Exception e) {
                        // Any failure is printed and swallowed. This includes text with no tokens,
                        // where elementAt(0) throws. In that case the transferring flag is left
                        // set and the tree is not refreshed.
                        e.printStackTrace();
                    }
                }
                else {
                    controller.navigateTo(toOpen);
                }
            }
            else {
                // In the other mode, the node text is treated as a file path.
                controller.openFile(new File(selected.toString()));
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (visible == true) {
            tree.doLayout();
        }
    }

}
