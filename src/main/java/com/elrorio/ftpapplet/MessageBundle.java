package com.elrorio.ftpapplet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/** The program's messages, read from a properties file; a blank or unknown key gives the key itself. */
public class MessageBundle {
   private Properties messages = new Properties();

   /** A built-in bundle takes a missing or unreadable file as empty; another one throws. */
   public MessageBundle(URL url, AppContext context, boolean builtIn) throws IOException {
      try {
         this.setResource(url);
      } catch (IOException | RuntimeException ex) {
         if (!builtIn) {
            throw ex;
         }
      }
   }

   public void setResource(URL url) throws IOException {
      try (InputStream in = url.openStream()) {
         this.messages.load(in);
      }
   }

   public String getString(String key) {
      return key == null ? "" : this.messages.getProperty(key, key);
   }

   public String get(String key) {
      return this.getString(key);
   }
}
