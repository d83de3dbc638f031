/*
 * Shows the log panel's text menu at the point where the popup trigger happened in the log text
 * area.
 */
package com.elrorio.ftpapplet.log;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextAreaMouseHandler extends MouseAdapter {
   private LogPanel panel;

   TextAreaMouseHandler(LogPanel panel) {
      this.panel = panel;
   }

   /**
    * Checked on press and release alike, since platforms differ on which one is the popup trigger.
    */
   public void mousePressed(MouseEvent event) {
      this.showMenu(event);
   }

   public void mouseReleased(MouseEvent event) {
      this.showMenu(event);
   }

   private void showMenu(MouseEvent event) {
      if (event.isPopupTrigger()) {
         LogPanel.getTextMenu(this.panel).show(event.getComponent(), event.getX(), event.getY());
      }
   }
}
