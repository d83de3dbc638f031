package com.elrorio.stream;

import com.elrorio.io.iteration.Callback;
import java.util.Properties;

// Takes a key picked by KeyFilter out of the copy that is written.
class WriteTransform implements Callback {
   private final Properties result;

   WriteTransform(PropertyStore store, Properties result) {
      this.result = result;
   }

   public void call(Object key) {
      this.result.remove(key);
   }
}
