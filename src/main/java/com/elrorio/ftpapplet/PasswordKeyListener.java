package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in PasswordDialog's field accepts the password, as the OK button does. */
class PasswordKeyListener extends KeyAdapter {
   final PasswordDialog owner;

   PasswordKeyListener(PasswordDialog owner) {
      this.owner = owner;
   }

   public void keyReleased(KeyEvent event) {
      if (event.getKeyCode() == KeyEvent.VK_ENTER) {
         OkListener.accept(this.owner);
      }
   }
}
