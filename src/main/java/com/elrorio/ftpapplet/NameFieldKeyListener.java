package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enables the dialog's OK button while the bucket name field holds a name. */
class NameFieldKeyListener extends KeyAdapter {
   private final BucketNameDialog dialog;

   NameFieldKeyListener(BucketNameDialog dialog) {
      this.dialog = dialog;
   }

   public void keyReleased(KeyEvent event) {
      BucketNameDialog.getOptionsPanel(this.dialog).setAcceptEnabled(BucketNameDialog.getNameField(this.dialog).getText().trim().length() > 0);
   }
}
