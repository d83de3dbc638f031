/*
 * Runs a callback over every remaining item of an iterator.
 */
package com.elrorio.io.iteration;

import java.util.Iterator;

public class Iterations {
   private Iterations() {
   }

   public static void forEach(Iterator<?> iterator, Callback callback) throws Exception {
      while (iterator.hasNext()) {
         // The first exception from the callback stops the loop and propagates, leaving any later
         // items unvisited.
         callback.call(iterator.next());
      }
   }
}
