/*
 * Wraps java.net.URL and passes each getter straight through, except getPort, which fills in the
 * protocol's default port when the URL names none.
 */
package com.elrorio.inet.util;

import java.net.MalformedURLException;

/** A URL whose port is the protocol's default port where the URL names none. */
public class URL {
   private final java.net.URL url;

   public URL(String spec) throws MalformedURLException {
      this.url = new java.net.URL(spec);
   }

   public String getProtocol() {
      return this.url.getProtocol();
   }

   public String getHost() {
      return this.url.getHost();
   }

   public int getPort() {
      return this.url.getPort() == -1 ? this.url.getDefaultPort() : this.url.getPort();
   }

   public String getPath() {
      return this.url.getPath();
   }

   public String getQuery() {
      return this.url.getQuery();
   }

   public String toExternalForm() {
      return this.url.toExternalForm();
   }
}
