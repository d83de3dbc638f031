package com.elrorio.inet.address;

/** A mail address with its display name: <CODE>name &lt;address&gt;</CODE>. */
public class Address {
   private final String name;
   private final String address;

   Address(String name, String address) {
      this.name = name;
      this.address = address;
   }

   /** The display name as written (quotes kept); null if there is none. */
   public String getName() {
      return this.name;
   }

   public String getAddress() {
      return this.address;
   }
}
