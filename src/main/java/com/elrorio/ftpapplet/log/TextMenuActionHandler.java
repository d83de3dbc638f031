/*
 * Runs the log text menu's commands on one text area: Copy puts the selection on the clipboard, or
 * all the text when nothing is selected; Clear empties it.
 */
package com.elrorio.ftpapplet.log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

class TextMenuActionHandler implements ActionListener {
   private JTextArea textArea;

   TextMenuActionHandler(JTextArea textArea) {
      this.textArea = textArea;
   }

   public void actionPerformed(ActionEvent event) {
      if (TextMenu.COPY_ACTION.equals(event.getActionCommand())) {
         if (this.textArea.getSelectedText() == null) {
            this.textArea.selectAll();
         }
         this.textArea.copy();
      } else if (TextMenu.CLEAR_ACTION.equals(event.getActionCommand())) {
         this.textArea.setText("");
      }
   }
}
