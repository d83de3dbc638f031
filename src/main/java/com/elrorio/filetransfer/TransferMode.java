/*
 * The transfer modes; fromName matches a name regardless of case and gives AUTO for null or
 * unknown text.
 */
package com.elrorio.filetransfer;

public enum TransferMode {
   AUTO,
   ASCII,
   BINARY;

   public static TransferMode[] all() {
      return values();
   }

   public static TransferMode fromName(String name) {
      for (TransferMode mode : values()) {
         if (mode.name().equalsIgnoreCase(name)) {
            return mode;
         }
      }

      return AUTO;
   }
}
