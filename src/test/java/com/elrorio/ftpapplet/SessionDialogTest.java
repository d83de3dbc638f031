package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.ftpapplet.sites.ConnectionSettings;

import org.junit.jupiter.api.Test;

/** The site dialog as the Connect button opens it (ConnectButton.execute -> AppContext.openSite; under Xvfb). */
class SessionDialogTest {

   /**
    * The dialog creates its SiteSettingsPanel, whose static initialiser decodes the hidden strings: encodeString("")
    * indexes an empty array (SiteSettingsPanel:166-179 -> 3120), so the dialog stops there: no site is chosen and
    * nothing is connected.
    * (A second load of the class in the same JVM gives NoClassDefFoundError with that error as its cause.)
    */
   @Test
   void openingTheSiteDialogStopsAtTheSettingsPanelsHiddenStrings() {
      AppContext context = new AppContext();
      ConnectionSettings before = context.getSelectedSite();

      Throwable stop = assertThrows(LinkageError.class, context::openSite);

      Throwable init = stop instanceof NoClassDefFoundError ? stop.getCause() : stop;
      assertInstanceOf(ExceptionInInitializerError.class, init);
      if (init.getCause() != null) {
         assertInstanceOf(ArrayIndexOutOfBoundsException.class, init.getCause());
         StackTraceElement top = init.getCause().getStackTrace()[0];
         assertEquals(SiteSettingsPanel.class.getName() + ".encodeString", top.getClassName() + "." + top.getMethodName());
      } else {
         assertTrue(init.getMessage().contains("ArrayIndexOutOfBoundsException"), init.getMessage());
      }
      assertSame(before, context.getSelectedSite());
      assertFalse(context.isConnected());
   }
}
