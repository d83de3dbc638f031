/*
 * Keeps the password field in step with the anonymous-login box. Ticking the box disables the
 * field and empties it. Unticking enables the field again and leaves it empty to type in.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPasswordField;

/** The anonymous-login box of the site settings: an anonymous login takes no password. */
class AnonymousToggleListener implements ActionListener {
   final SiteSettingsPanel owner;

   AnonymousToggleListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      boolean anonymous = SiteSettingsPanel.getAnonymousLoginBox(this.owner).isSelected();
      JPasswordField field = SiteSettingsPanel.getPasswordField(this.owner);
      field.setEnabled(!anonymous);
      if (anonymous) {
         field.setText("");
      }
   }
}
