package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FileSourceTest {

   // The first of its hidden strings is blank (FileSource:29 -> toXorChars(""), :201): no site list is opened.
   @Test
   void openingTheSiteListStopsAtABlankString() {
      Throwable e = assertThrows(ExceptionInInitializerError.class, () -> FileSource.open("sites.xml", null));
      assertInstanceOf(ArrayIndexOutOfBoundsException.class, e.getCause());
   }
}
