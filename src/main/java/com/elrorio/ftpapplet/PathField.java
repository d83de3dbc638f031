/*
 * An editable combo box over a pane's FileList model. Enter in the editor or a choice from the
 * list fires the listener, which calls open. open ignores empty text and the folder already shown.
 * Otherwise it asks the context to change the remote or the local folder, depending on which kind
 * of list backs the field.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The editable path of a pane: choosing or typing a folder opens it.
 */
public class PathField extends JComboBox {
   private final FileList list;
   private final AppContext context;

   public PathField(FileList list, Color highlight, AppContext context) {
      super(list);
      this.list = list;
      this.context = context;
      setEditable(true);
      if (highlight != null) {
         getEditor().getEditorComponent().setBackground(highlight);
      }
      // Only a positive row height from the list resizes cells. Each rendered cell keeps its own
      // width but takes that height, so the drop-down rows match the pane's rows.
      if (list.getRowHeight() > 0) {
         setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus) {
               Component c = super.getListCellRendererComponent(l, value, index, selected, focus);
               c.setPreferredSize(new Dimension(c.getPreferredSize().width, PathField.this.list.getRowHeight()));
               return c;
            }
         });
      }
      // a listener of its own: overriding JComboBox.actionPerformed would run it twice for each Enter
      addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            PathField.this.open();
         }
      });
   }

   private void open() {
      Object item = getSelectedItem();
      // Null, blank text and the current path all return early, so choosing the folder already
      // shown does not reload it.
      if (item == null || item.toString().trim().length() == 0 || item.toString().equals(this.list.getCurrent())) {
         return;
      }
      String path = item.toString().trim();
      if (this.list.isRemote()) {
         this.context.changeRemoteDirectory(path);
      } else {
         this.context.changeLocalDirectory(new File(path));
      }
   }
}
