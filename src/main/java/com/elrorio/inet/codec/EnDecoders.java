package com.elrorio.inet.codec;

/** The encoding an encoded word names: "B" or "Q"; null for any other. */
public class EnDecoders {

   private EnDecoders() {
   }

   public static EnDecoder forType(String type) {
      if (type.equalsIgnoreCase("B")) {
         return new DefaultEnDecoder();
      }
      if (type.equalsIgnoreCase("Q")) {
         return new UnderscoreEnDecoder();
      }
      return null;
   }
}
