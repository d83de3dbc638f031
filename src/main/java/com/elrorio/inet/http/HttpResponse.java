package com.elrorio.inet.http;

/** The status and the body of an HTTP answer. */
public class HttpResponse {
   private final int status;
   private final String body;

   HttpResponse(int status, String body) {
      this.status = status;
      this.body = body;
   }

   public int getStatus() {
      return this.status;
   }

   public String getBody() {
      return this.body;
   }
}
