/*
 * Checks that a settings table wrapped in SettingsStore is read back through the context's
 * getParameter and getConfigValue, and that a blank option name gives null. Also checks that
 * ShutdownHook deletes files registered in TempFileRegistry.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings table MainFrame hands the context reaches the parts that read it (a blank key gives null); temporary files go at exit. */
class SettingsStoreTest {
   @TempDir
   Path dir;

   @Test
   void settingsTableReachesTheParts() throws Exception {
      Hashtable<String, String> table = new Hashtable<String, String>();
      table.put("startDirectory", "/tmp");
      AppContext context = new AppContext();
      context.setSettingsStore(new SettingsStore(table));
      assertEquals("/tmp", context.getParameter("startDirectory"));
      assertEquals("/tmp", context.getConfigValue("startDirectory"));
      assertNull(context.getOption(""));
   }

   @Test
   void shutdownHookRemovesTemporaryFiles() throws Exception {
      File temporary = Files.write(this.dir.resolve("part.tmp"), new byte[1]).toFile();
      // The file has to be registered before the hook runs for the hook to delete it; run is
      // called directly here rather than at JVM exit.
      TempFileRegistry.register(temporary);
      new ShutdownHook(null).run();
      assertFalse(temporary.exists());
      // Unregistering afterwards leaves the registry with no entry from this test.
      TempFileRegistry.unregister(temporary);
   }
}
