package com.elrorio.ftpapplet;

import java.awt.BorderLayout;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/** A text field with a popup menu whose two items clear the field and copy its text (ClipboardActionListener). */
class InputPanel extends JPanel {
   private JTextField inputField;

   InputPanel() {
      this.setLayout(new BorderLayout());
      this.inputField = new JTextField();
      JPopupMenu menu = new JPopupMenu();
      ClipboardActionListener listener = new ClipboardActionListener(this);
      JMenuItem clearItem = new JMenuItem();
      clearItem.addActionListener(listener);
      menu.add(clearItem);
      JMenuItem copyItem = new JMenuItem();
      copyItem.addActionListener(listener);
      menu.add(copyItem);
      this.inputField.setComponentPopupMenu(menu);
      this.add(this.inputField, BorderLayout.CENTER);
   }

   JTextField getInputField() {
      return this.inputField;
   }
}
