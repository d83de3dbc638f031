package com.elrorio.ftpapplet;

import javax.swing.JPasswordField;

/** A password field of the site settings, made with its text and the program's context. */
public class MaskedPasswordField extends JPasswordField {
   public MaskedPasswordField(String text, AppContext context) {
      super(text);
   }
}
