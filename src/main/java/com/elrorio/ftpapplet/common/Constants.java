package com.elrorio.ftpapplet.common;

import java.io.File;

public class Constants {
   /** The local copy of a site list read from a URL, in the temporary folder. */
   public static final String TEMP_FILE_NAME = File.separator + "sitelist.tmp";

   private Constants() {
   }
}
