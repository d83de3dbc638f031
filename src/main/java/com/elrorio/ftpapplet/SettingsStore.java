package com.elrorio.ftpapplet;

import java.util.Hashtable;
import java.util.Properties;

/**
 * The program's settings (the parameters an applet page would give), started from
 * the table MainFrame fills.
 */
public class SettingsStore extends Properties {
   public SettingsStore(Hashtable values) {
      putAll(values);
   }
}
