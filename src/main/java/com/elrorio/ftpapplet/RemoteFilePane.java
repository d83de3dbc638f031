/*
 * A card layout holding the remote listing twice: as a sortable table under "list" and as a tree
 * under "tree". setItems and showTree hand their work to the event thread through invokeLater, so
 * a worker thread can call them. A double left click on a row opens a folder through the context,
 * or downloads when downloads are allowed. A right click shows the file popup if the context
 * enables it. reloadTable retranslates the headers and the popup labels.
 */
package com.elrorio.ftpapplet;

import java.awt.CardLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Remote file panel: the listing of the session's folder, as a table or as a tree.
 */
public class RemoteFilePane extends BasePanel {
   private final AppContext context;
   private final FileTableModel tableModel = new FileTableModel();
   private final JTable table;
   private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
   private final FilePopupMenu popupMenu;
   private final HeaderRenderer headerRenderer;
   private final CardLayout cards = new CardLayout();

   public RemoteFilePane(AppContext context, MessageBundle messageBundle) {
      super(context);
      this.context = context;
      setLayout(this.cards);
      this.table = new JTable(this.tableModel);
      this.table.setDefaultRenderer(Long.class, new SizeCellRenderer(context));
      this.table.setDefaultRenderer(Date.class, new DateCellRenderer(context));
      this.table.setShowGrid(false);
      this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      this.headerRenderer = new HeaderRenderer(context);
      this.tableModel.getSorter().setTable(this.table);
      this.tableModel.getSorter().setHeaderRenderer(this.headerRenderer);
      this.table.getTableHeader().addMouseListener(this.tableModel.getSorter());
      this.popupMenu = new FilePopupMenu("", messageBundle, context, true);
      // A single handler serves both the table and its scroll pane, so a drop on the empty area
      // under the rows reaches the same handler.
      UploadDropHandler transferHandler = new UploadDropHandler(context);
      this.table.setDragEnabled(true);
      this.table.setTransferHandler(transferHandler);
      MouseAdapter mouse = new MouseAdapter() {
         public void mouseClicked(MouseEvent event) {
            if (event.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(event)) {
               openSelected();
            }
         }

         public void mouseReleased(MouseEvent event) {
            if (SwingUtilities.isRightMouseButton(event) && RemoteFilePane.this.context.isPopupMenuEnabled()) {
               RemoteFilePane.this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
            }
         }
      };
      this.table.addMouseListener(mouse);
      JScrollPane tableScroll = new JScrollPane(this.table);
      tableScroll.setTransferHandler(transferHandler);
      // The same mouse listener on the viewport lets a right click below the last row still show
      // the popup.
      tableScroll.getViewport().addMouseListener(mouse);
      add(tableScroll, "list");
      add(new JScrollPane(this.tree), "tree");
      context.registerRemotePane(this);
      initPanel();
   }

   public FilePopupMenu getPopupMenu() {
      return this.popupMenu;
   }

   public JTable getTable() {
      return this.table;
   }

   public FileTableModel getTableModel() {
      return this.tableModel;
   }

   /** Shows these entries (FileEntry; null: none). */
   public void setItems(final Vector items) {
      // Deferred to the event thread, where Swing models are changed. The vector reference is read
      // when the task runs, not at this call.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            RemoteFilePane.this.tableModel.setItems(items);
         }
      });
   }

   /** Shows the tree view with this root, or the table when root is null. */
   public void showTree(final TreeNode root) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            if (root != null) {
               // Each root gets a fresh model. The tree card is shown only after that model is
               // set, so it never shows the previous root.
               RemoteFilePane.this.tree.setModel(new DefaultTreeModel(root));
               RemoteFilePane.this.cards.show(RemoteFilePane.this, "tree");
            } else {
               RemoteFilePane.this.cards.show(RemoteFilePane.this, "list");
            }
         }
      });
   }

   /**
    * getSelectedRow gives the lowest selected row, so that row decides the action. For example,
    * with rows 2 and 5 selected, row 2 decides; if it is a file, downloadSelectedFiles is asked to
    * download the selected files, and if downloads are not allowed nothing happens.
    */
   private void openSelected() {
      int row = this.table.getSelectedRow();
      if (row < 0) {
         return;
      }
      // Column 1 of the model yields the FileEntry object itself, not just a name string.
      FileEntry entry = (FileEntry) this.tableModel.getValueAt(row, 1);
      if (entry.getType() == FileEntry.DIRECTORY) {
         this.context.changeRemoteDirectory(entry.getName());
      } else if (this.context.isDownloadAllowed()) {
         this.context.downloadSelectedFiles();
      }
   }

   protected void reloadTable() {
      // Column 0 gets an empty title, and the other three get translated titles.
      this.tableModel.setColumnName("", 0);
      this.tableModel.setColumnName(this.context.translate("Name"), 1);
      this.tableModel.setColumnName(this.context.translate("Size"), 2);
      this.tableModel.setColumnName(this.context.translate("Modified"), 3);
      // A structure change makes the JTable rebuild its columns from the model, and the new
      // columns carry no header renderer, so the loop below sets it again on all four.
      this.tableModel.fireTableStructureChanged();
      for (int i = 0; i < 4; i++) {
         this.table.getColumnModel().getColumn(i).setHeaderRenderer(this.headerRenderer);
      }
      // The popup's labels are retranslated together with the headers, so both follow the same
      // language.
      this.popupMenu.updateLabels();
   }
}
