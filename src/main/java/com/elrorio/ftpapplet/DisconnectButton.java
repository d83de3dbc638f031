/*
 * A Swing button styled by the context and registered with it as the disconnect button. The frame
 * receives its action events, and execute asks the context to end the session.
 */
package com.elrorio.ftpapplet;

import javax.swing.JButton;

/**
 * Ends the session with the site.
 */
public class DisconnectButton extends JButton implements CommandSource {
   private final AppContext context;

   public DisconnectButton(MainFrame frame, AppContext context, String label) {
      super(label);
      this.context = context;
      context.applyStyle(this);
      context.setDisconnectButton(this);
      addActionListener(frame);
   }

   public void execute() {
      this.context.disconnect();
   }
}
