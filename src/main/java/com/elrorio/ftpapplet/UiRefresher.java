package com.elrorio.ftpapplet;

import java.awt.Window;

import javax.swing.SwingUtilities;

/** Repaints the program's windows once the transfers are over. */
public class UiRefresher {
   public static void refresh() {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            for (Window window : Window.getWindows()) {
               window.repaint();
            }
         }
      });
   }
}
