/*
 * Turns a list into an array typed by a runtime class.
 */
package com.elrorio.util;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayUtils {
   private ArrayUtils() {
   }

   @SuppressWarnings("unchecked")
   public static <T> T[] toArray(List<?> list, Class<T> type) {
      // The array is sized to the list and typed by the given class, so an element of another type
      // throws ArrayStoreException.
      return list.toArray((T[]) Array.newInstance(type, list.size()));
   }
}
