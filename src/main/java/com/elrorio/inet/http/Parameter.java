package com.elrorio.inet.http;

import java.io.Serializable;

/** A request parameter: a name and a value, both encoded when the request is written. */
public class Parameter implements Serializable {
   private final String name;
   private final String value;

   public Parameter(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return this.value;
   }

   /** Whether name and value are written as they are; they are always encoded here. */
   public boolean isEncoded() {
      return false;
   }
}
