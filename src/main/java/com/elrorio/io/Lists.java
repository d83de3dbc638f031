/*
 * Builds fixed lists of strings.
 */
package com.elrorio.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Lists {
   private Lists() {
   }

   public static List<String> asList(String... items) {
      // Copying into an ArrayList detaches the list from the varargs array, and the wrapper makes
      // add or set throw UnsupportedOperationException.
      return Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(items)));
   }
}
