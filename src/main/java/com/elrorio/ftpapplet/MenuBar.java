/*
 * Builds a menu bar holding one help menu, which holds one licence item. Both labels are
 * translated through the context when the menu is built and again on refreshLabels, so a language
 * change can relabel them. Choosing the item opens a file chooser; an approved file is stored on
 * the item before the context's licence check runs, and a cancelled chooser changes nothing.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The window's menu bar: the help menu with the licence item.
 */
public class MenuBar extends JMenuBar {
   private final HelpMenu helpMenu;

   public MenuBar(AppContext context, MessageBundle messages) {
      this.helpMenu = new HelpMenu(context);
      add(this.helpMenu);
   }

   @Override
   public HelpMenu getHelpMenu() {
      return this.helpMenu;
   }

   /**
    * The help menu retranslates both its own title and the licence item's text.
    */
   public void refreshLabels() {
      this.helpMenu.refreshLabels();
   }

   public static class HelpMenu extends JMenu {
      private final AppContext context;
      private final LicenseItem licenseItem;

      HelpMenu(AppContext context) {
         this.context = context;
         this.licenseItem = new LicenseItem(context);
         add(this.licenseItem);
         // The licence item must exist before this call, since it is relabelled here too.
         refreshLabels();
      }

      public LicenseItem getLicenseItem() {
         return this.licenseItem;
      }

      void refreshLabels() {
         setText(this.context.translate("Help"));
         this.licenseItem.setText(this.context.translate("Licence..."));
      }
   }

   /**
    * Chooses a licence file and has the licence check read it.
    */
   public static class LicenseItem extends JMenuItem implements ActionListener {
      private final AppContext context;
      private File licenseFile;

      LicenseItem(AppContext context) {
         this.context = context;
         addActionListener(this);
      }

      public File getLicenseFile() {
         return this.licenseFile;
      }

      void setLicenseFile(File licenseFile) {
         this.licenseFile = licenseFile;
      }

      public void actionPerformed(ActionEvent event) {
         JFileChooser chooser = new JFileChooser();
         if (chooser.showOpenDialog(this.context.getMainWindow()) != JFileChooser.APPROVE_OPTION) {
            return;
         }
         // Stored before verifyLicense(true) runs; an exception from the check is only printed,
         // and the chosen file stays set.
         setLicenseFile(chooser.getSelectedFile());
         try {
            this.context.verifyLicense(true);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
