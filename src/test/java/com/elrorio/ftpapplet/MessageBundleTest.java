package com.elrorio.ftpapplet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MessageBundleTest {
   @TempDir
   File temp;

   /** The messages come from the file at the URL; a blank or unknown key gives the key itself. */
   @Test
   void messagesFromUrlWithTheKeyAsFallback() throws Exception {
      File file = new File(this.temp, "messages.properties");
      Files.writeString(file.toPath(), "connect=Connect\n");
      AppContext context = new AppContext();
      context.setMessages(new MessageBundle(file.toURI().toURL(), context, false));

      assertEquals("Connect", context.getMessages().get("connect"));
      assertEquals("unknown", context.translate("unknown"));
      assertEquals("", context.getMessages().getString(""));
   }

   /** A missing file: the program's bundle throws (MainFrame then takes the built-in one), the built-in one is empty. */
   @Test
   void missingFile() throws Exception {
      File missing = new File(this.temp, "none.properties");

      assertThrows(IOException.class, () -> new MessageBundle(missing.toURI().toURL(), null, false));
      assertEquals("key", new MessageBundle(missing.toURI().toURL(), null, true).getString("key"));
   }
}
