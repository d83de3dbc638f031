package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/** InputDialog2's field: on focus the caret goes to the end of the text, so the end of a long name shows. */
class ShowFocusListener extends FocusAdapter {
   final InputDialog2 owner;

   ShowFocusListener(InputDialog2 owner) {
      this.owner = owner;
   }

   public void focusGained(FocusEvent event) {
      JTextField field = InputDialog2.getInputField(this.owner);
      field.setCaretPosition(field.getDocument().getLength());
   }
}
