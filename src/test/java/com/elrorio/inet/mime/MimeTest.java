package com.elrorio.inet.mime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elrorio.io.LicenseCheck;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/** What of the MIME classes under HttpRequest runs with their strings blank. */
class MimeTest {

   @Test
   void newEntityIsRefusedWithoutLicence() {
      RuntimeException e = assertThrows(RuntimeException.class, () -> new HeaderUtil());
      assertEquals(new LicenseCheck().getMessage(), e.getMessage());
   }

   // The =?, ?B? and ?= markers are blank: a word is its charset name and its Base64 text.
   @Test
   void encodedWordsStayWithinTheLine() throws Exception {
      assertEquals("UTF-8" + b64("Grüße"), MimeEncodedWords.encodeWords("Grüße", "UTF-8", 0));

      String text = "Übertragung der Liste der Verbindungen zum Server über eine lange Zeile";
      String[] words = MimeEncodedWords.encodeWords(text, "UTF-8", 10).split(" ");
      assertEquals(2, words.length);
      StringBuilder back = new StringBuilder();
      for (String word : words) {
         assertEquals(true, word.length() < 65, word);
         back.append(new String(Base64.getDecoder().decode(word.substring(5)), StandardCharsets.UTF_8));
      }
      assertEquals(text, back.toString());
      // decoding stops at the blank markers: the word comes back as it is
      assertEquals("=?UTF-8?B?R3LDvMOfZQ==?=", MimeEncodedWords.decodeWord("=?UTF-8?B?R3LDvMOfZQ==?="));
   }

   @Test
   void headerValueAndParametersAreParsed() throws Exception {
      MimeHeader header = new MimeHeader("Content-Type: text/plain; charset=\"UTF-8\"; name=\"a;b.txt\"".getBytes());
      assertEquals("Content-Type", header.getName());
      assertEquals("text/plain", header.value);
      assertEquals("UTF-8", header.getParameter("charset").getValue());
      assertEquals("a;b.txt", header.getParameter("NAME").getValue());
      header.addParameter("charset", "ISO-8859-1");
      assertEquals("ISO-8859-1", header.getParameter("Charset").getValue());
   }

   // The transfer-encoding header's name is blank: the entity finds it under "".
   @Test
   void base64BodyIsWrappedAt64() throws Exception {
      HeaderUtil entity = new HeaderUtil("parsed without a licence".getBytes());
      entity.addHeader(new MimeHeader("", "base64"));
      byte[] body = new byte[100];
      for (int i = 0; i < body.length; i++) {
         body[i] = (byte) i;
      }
      entity.setBody(body);
      String encoded = Base64.getEncoder().encodeToString(body);
      assertEquals("base64" + encoded.substring(0, 64) + "\n" + encoded.substring(64, 128) + "\n" + encoded.substring(128),
            new String(entity.toByteArray(), StandardCharsets.ISO_8859_1));
   }

   private static String b64(String s) {
      return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
   }
}
