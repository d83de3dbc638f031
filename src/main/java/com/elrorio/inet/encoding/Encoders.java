package com.elrorio.inet.encoding;

import com.elrorio.inet.util.Base64Encoder;

/** The encoder of a Content-Transfer-Encoding name; null where the body is sent as it is. */
public class Encoders {

   private Encoders() {
   }

   public static Encoder forName(String name) {
      if (name != null && name.trim().equalsIgnoreCase("base64")) {
         return new Base64Encoder();
      }
      return null;
   }
}
