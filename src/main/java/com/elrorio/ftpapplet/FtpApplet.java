package com.elrorio.ftpapplet;

import javax.swing.JComponent;

/** The program's panel as an embedded part: its default width and the content panel it resizes. */
public class FtpApplet {
   public static int defaultPanelWidth = 450;

   private JComponent contentPanel;

   static JComponent getContentPanel(FtpApplet applet) {
      return applet.contentPanel;
   }
}
