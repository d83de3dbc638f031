/*
 * An Open button: passes its listeners, context and label unchanged to ButtonWidget and adds
 * nothing.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class OpenButton extends ButtonWidget {

   public OpenButton(ActionListener actionListener, KeyListener keyListener, AppContext context, String label) {
      super(actionListener, keyListener, context, label);
   }
}
