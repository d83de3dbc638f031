/*
 * Reads a parameter from header text, and gives its value and its written form through HeaderUtil.
 */
package com.elrorio.inet.mime;

import com.elrorio.util.ByteString;

import java.io.Serializable;

/** A header parameter, <CODE>name=value</CODE>; the value field keeps its quotes as read, getValue() drops them. */
public class MimeParameter implements MimeEntity, Serializable {
   protected String name;
   protected String value;

   public MimeParameter() {
      this("", "");
   }

   public MimeParameter(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getValue() {
      return HeaderUtil.stripChar(this.value.trim(), '"');
   }

   protected void parse(ByteString parameter) {
      String text = parameter.toString();
      // Splits at the first '=', so "a=b=c" gives name "a" and value "b=c"; text without '=' is
      // all name, with an empty value.
      int equals = text.indexOf('=');
      if (equals == -1) {
         this.name = text.trim();
         this.value = "";
      } else {
         this.name = text.substring(0, equals).trim();
         this.value = text.substring(equals + 1).trim();
      }
   }

   public String toString() {
      return this.name + "=" + HeaderUtil.quote(this.value, '"');
   }
}
