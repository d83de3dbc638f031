/*
 * Splits the whole header value in the constructor, then parses each trimmed entry into an
 * Address, keeping the entries in order.
 */
package com.elrorio.inet.address;

import java.util.Enumeration;
import java.util.Vector;

/** The addresses of a header value, separated by commas outside quotes and angle brackets. */
public class AddressList {
   private final Vector addresses = new Vector();

   public AddressList(String list) {
      boolean quoted = false;
      boolean bracket = false;
      int start = 0;
      for (int i = 0; i <= list.length(); i++) {
         // The position just past the end counts as a comma, so the last entry is added without a
         // trailing comma.
         char c = i < list.length() ? list.charAt(i) : ',';
         if (c == '"') {
            quoted = !quoted;
         } else if (!quoted && (c == '<' || c == '>')) {
            bracket = c == '<';
         } else if (!quoted && !bracket && c == ',') {
            add(list.substring(start, Math.min(i, list.length())).trim());
            start = i + 1;
         }
      }
   }

   private void add(String entry) {
      // Empty entries, as between two adjacent commas, are dropped.
      if (entry.length() == 0) {
         return;
      }
      // The last '<' and '>' frame the address: "Ann <a@b>" gives name "Ann" and address "a@b". An
      // entry without a '<', or with '>' before it, is all address, with a null name.
      int open = entry.lastIndexOf('<');
      int close = entry.lastIndexOf('>');
      if (open == -1 || close < open) {
         this.addresses.addElement(new Address(null, entry));
      } else {
         String name = entry.substring(0, open).trim();
         this.addresses.addElement(new Address(name.length() == 0 ? null : name, entry.substring(open + 1, close).trim()));
      }
   }

   public Enumeration getAddresses() {
      return this.addresses.elements();
   }
}
