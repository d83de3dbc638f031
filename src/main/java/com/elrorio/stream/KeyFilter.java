package com.elrorio.stream;

import com.elrorio.io.function.Filter;

// Picks the keys the store's filter does not accept: they are left out.
class KeyFilter implements Filter {
   private final PropertyStore store;

   KeyFilter(PropertyStore store) {
      this.store = store;
   }

   public boolean accept(Object key) {
      return !this.store.filter.accept(key);
   }
}
