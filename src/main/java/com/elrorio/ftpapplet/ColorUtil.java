package com.elrorio.ftpapplet;

import java.awt.Color;

public class ColorUtil {
   private ColorUtil() {
   }

   /**
    * Reads a colour written as a hex or decimal number ("#RRGGBB", "0xRRGGBB", "16777215").
    * A blank or unreadable value gives null: the default colour is kept.
    */
   public static Color parseColor(String value) {
      if (value == null || value.trim().length() == 0) {
         return null;
      }
      try {
         return Color.decode(value.trim());
      } catch (NumberFormatException e) {
         return null;
      }
   }
}
