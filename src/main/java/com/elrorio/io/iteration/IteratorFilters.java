package com.elrorio.io.iteration;

import com.elrorio.io.function.Filter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IteratorFilters {
   private IteratorFilters() {
   }

   // The items the filter accepts, taken up front so that the source may change while they are used.
   public static Iterator<Object> filter(Iterator<?> iterator, Filter filter) {
      List<Object> accepted = new ArrayList<Object>();
      while (iterator.hasNext()) {
         Object item = iterator.next();
         if (filter.accept(item)) {
            accepted.add(item);
         }
      }
      return accepted.iterator();
   }
}
