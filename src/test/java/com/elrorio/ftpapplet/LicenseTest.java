/*
 * Builds a frame with the program's menu bar, sets a licence file on the help menu's licence item,
 * and expects the context's licence check to throw SecurityException for it.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence check stays in force: a licence file chosen in the help menu is refused. */
class LicenseTest {
   @TempDir
   Path dir;

   @Test
   void refusesALicenceFile() throws Exception {
      File licence = Files.write(this.dir.resolve("licence.key"), "key=0000-0000".getBytes()).toFile();
      AppContext context = new AppContext();
      JFrame frame = new JFrame();
      MenuBar menuBar = new MenuBar(context, null);
      frame.setJMenuBar(menuBar);
      // The context is given the frame that carries the menu bar before the licence check runs.
      context.setContainer(frame);
      menuBar.getHelpMenu().getLicenseItem().setLicenseFile(licence);
      assertThrows(SecurityException.class, () -> context.verifyLicense(false));
      frame.dispose();
   }
}
