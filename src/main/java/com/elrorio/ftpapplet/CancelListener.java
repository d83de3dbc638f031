/*
 * Cancelling sets the dialog's result through its static setters before disposing it. Anyone
 * reading the dialog after it closes sees a null password and confirmed false.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** PasswordDialog's Cancel: drops the password and closes the dialog. */
class CancelListener implements ActionListener {
   final PasswordDialog owner;

   CancelListener(PasswordDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      PasswordDialog.setPassword(this.owner, null);
      PasswordDialog.setConfirmed(this.owner, false);
      this.owner.dispose();
   }
}
