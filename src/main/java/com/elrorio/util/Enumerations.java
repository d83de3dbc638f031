/*
 * Drains an enumeration into a new list.
 */
package com.elrorio.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Enumerations {
   private Enumerations() {
   }

   public static <T> List<T> toList(Enumeration<T> enumeration) {
      // The result keeps the enumeration's order and is a new, changeable ArrayList; the
      // enumeration is exhausted afterwards.
      return Collections.list(enumeration);
   }
}
