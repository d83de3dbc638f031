package com.elrorio.inet.http;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

class HttpRequestTest {

   // Its string table starts with a blank: the class cannot be loaded, no request is built.
   @Test
   void requestStopsAtItsBlankStringTable() {
      Throwable e = assertThrows(ExceptionInInitializerError.class, () -> new HttpRequest("http://127.0.0.1/sites.xml", "GET"));
      assertInstanceOf(ArrayIndexOutOfBoundsException.class, e.getCause());
   }
}
