package com.elrorio.stream;

import java.util.Properties;

// Takes a key picked by KeyFilter out of the copy that is read: the same work as WriteTransform.
class ReadTransform extends WriteTransform {
   ReadTransform(PropertyStore store, Properties result) {
      super(store, result);
   }
}
