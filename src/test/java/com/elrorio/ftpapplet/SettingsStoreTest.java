package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Kept between runs: settings in the store MainFrame hands the context are saved and read back; temporary files go at exit. */
class SettingsStoreTest {
   @TempDir
   Path dir;

   @Test
   void storesAndReadsBackSettings() throws Exception {
      Hashtable<String, String> table = new Hashtable<String, String>();
      table.put("startDirectory", "/tmp");
      SettingsStore store = new SettingsStore(table);
      store.setProperty("width", "640");
      try (OutputStream out = new FileOutputStream(this.dir.resolve("settings").toFile())) {
         store.store(out, null);
      }
      SettingsStore read = new SettingsStore(new Hashtable());
      try (InputStream in = new FileInputStream(this.dir.resolve("settings").toFile())) {
         read.load(in);
      }
      AppContext context = new AppContext();
      context.setSettingsStore(read);
      assertEquals("/tmp", context.getParameter("startDirectory"));
      assertEquals("640", context.getConfigValue("width"));
      assertNull(context.getOption(""));
   }

   @Test
   void shutdownHookRemovesTemporaryFiles() throws Exception {
      File temporary = Files.write(this.dir.resolve("part.tmp"), new byte[1]).toFile();
      TempFileRegistry.register(temporary);
      new ShutdownHook(null).run();
      assertFalse(temporary.exists());
      TempFileRegistry.unregister(temporary);
   }
}
