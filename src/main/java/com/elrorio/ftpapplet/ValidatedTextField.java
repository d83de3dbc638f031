package com.elrorio.ftpapplet;

import javax.swing.JTextField;

/** A text field of the site settings, made with its text and the program's context. */
public class ValidatedTextField extends JTextField {
   public ValidatedTextField(String text, AppContext context) {
      super(text);
   }
}
