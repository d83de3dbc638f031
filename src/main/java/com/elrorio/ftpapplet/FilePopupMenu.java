/*
 * A popup menu for one pane. A disabled status item and a separator head five action items, and
 * each of those reports back to this menu. The menu forwards the clicked item to the context along
 * with the pane's remote flag; the transfer item downloads on the remote pane and uploads on the
 * local one. Labels come from the bundle or the context and are rebuilt by updateLabels.
 * updateLabels also applies the status text and the context's make-folder switch.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The file menu of a pane: transfer, delete, rename and refresh its selected files, make a folder,
 * with a status line on top.
 */
public class FilePopupMenu extends JPopupMenu implements ToolButton, ActionListener {
   private final MessageBundle messages;
   private final AppContext context;
   private final boolean remote;
   /**
    * Disabled so it only displays text. It is hidden while the status text is empty.
    */
   private final JMenuItem statusItem = new JMenuItem();
   private final JMenuItem transferItem = new JMenuItem();
   private final JMenuItem deleteItem = new JMenuItem();
   private final JMenuItem renameItem = new JMenuItem();
   private final JMenuItem refreshItem = new JMenuItem();
   private final JMenuItem makeDirItem = new JMenuItem();
   /**
    * The literal status text, which is not passed through label(). setStatusText keeps it
    * non-null, and "" hides the item.
    */
   private String statusKey = "";

   public FilePopupMenu(String title, MessageBundle messages, AppContext context, boolean remote) {
      super(title);
      this.messages = messages;
      this.context = context;
      this.remote = remote;
      this.statusItem.setEnabled(false);
      add(this.statusItem);
      addSeparator();
      // The array order fixes the menu order below the separator.
      JMenuItem[] items = {this.transferItem, this.deleteItem, this.renameItem, this.refreshItem, this.makeDirItem};
      for (JMenuItem item : items) {
         context.applyStyle(item);
         item.addActionListener(this);
         add(item);
      }
      // Must run after the items are added. It also sets whether the status and new-folder items
      // are visible.
      updateLabels();
   }

   private String label(String key) {
      // A null bundle falls back to the context's translation.
      return this.messages != null ? this.messages.getString(key) : this.context.translate(key);
   }

   public void updateLabels() {
      this.transferItem.setText(label(this.remote ? "Download" : "Upload"));
      this.deleteItem.setText(label("Delete"));
      this.renameItem.setText(label("Rename"));
      this.refreshItem.setText(label("Refresh"));
      this.makeDirItem.setText(label("New folder"));
      // Re-read on every call, so a later updateLabels reflects a changed setting.
      this.makeDirItem.setVisible(this.context.isMakeDirEnabled());
      this.statusItem.setText(this.statusKey);
      this.statusItem.setVisible(this.statusKey.length() > 0);
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      // Compares by identity against each item. An event from any other source does nothing.
      if (source == this.transferItem) {
         if (this.remote) {
            this.context.downloadSelectedFiles();
         } else {
            this.context.uploadSelectedFiles();
         }
      } else if (source == this.deleteItem) {
         this.context.deleteSelected(this.remote);
      } else if (source == this.renameItem) {
         this.context.renameSelected(this.remote);
      } else if (source == this.refreshItem) {
         this.context.refreshPane(this.remote);
      } else if (source == this.makeDirItem) {
         this.context.makeFolder(this.remote);
      }
   }

   public void setTransferEnabled(boolean enabled) {
      this.transferItem.setEnabled(enabled);
   }

   public void setDeleteEnabled(boolean enabled) {
      this.deleteItem.setEnabled(enabled);
   }

   public void setRenameEnabled(boolean enabled) {
      this.renameItem.setEnabled(enabled);
   }

   public void setRefreshEnabled(boolean enabled) {
      this.refreshItem.setEnabled(enabled);
   }

   public void setStatusText(String text) {
      // null becomes "" so that updateLabels can call length() and hide the item.
      this.statusKey = text == null ? "" : text;
      updateLabels();
   }
}
