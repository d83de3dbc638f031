/*
 * A text test: null, "" and strings made only of spaces or control characters count as having no
 * text.
 */
package com.elrorio.io;

public class TextUtils {
   private TextUtils() {
   }

   public static boolean hasText(String text) {
      return text != null && text.trim().length() > 0;
   }
}
