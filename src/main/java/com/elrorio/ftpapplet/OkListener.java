package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** PasswordDialog's OK: keeps the typed password, marks it confirmed and closes the dialog. */
class OkListener implements ActionListener {
   final PasswordDialog owner;

   OkListener(PasswordDialog owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      accept(this.owner);
   }

   static void accept(PasswordDialog dialog) {
      PasswordDialog.setPassword(dialog, new String(PasswordDialog.getPasswordField(dialog).getPassword()));
      PasswordDialog.setConfirmed(dialog, true);
      dialog.dispose();
   }
}
