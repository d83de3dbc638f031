package com.elrorio.ftpapplet;

import javax.swing.JButton;

/**
 * Opens the site dialog and connects to the chosen site.
 */
public class ConnectButton extends JButton implements CommandSource {
   private final AppContext context;

   public ConnectButton(MainFrame frame, AppContext context, String label) {
      super(label);
      this.context = context;
      context.applyStyle(this);
      context.setConnectButton(this);
      addActionListener(frame);
   }

   public void execute() {
      this.context.openSite();
   }
}
