/*
 * A ButtonWidget subtype with no behaviour of its own; it only gives the Cancel button a distinct
 * class.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class CancelButton extends ButtonWidget {

   public CancelButton(ActionListener actionListener, KeyListener keyListener, AppContext context, String label) {
      super(actionListener, keyListener, context, label);
   }
}
