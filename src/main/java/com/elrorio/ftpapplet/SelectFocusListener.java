package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** InputDialog2's field: on focus the whole text is selected, so typing replaces it. */
class SelectFocusListener extends FocusAdapter {
   final InputDialog2 owner;

   SelectFocusListener(InputDialog2 owner) {
      this.owner = owner;
   }

   public void focusGained(FocusEvent event) {
      InputDialog2.getInputField(this.owner).selectAll();
   }
}
