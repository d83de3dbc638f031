package com.elrorio.inet.mime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.elrorio.io.LicenseCheck;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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

   // Five places left: the empty word is encoded as it is, a character that cannot fit is refused.
   @Test
   void encodingEndsWhenTheLineIsFull() {
      assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
         assertEquals("UTF-8", MimeEncodedWords.encodeWords("", "UTF-8", 70));
         assertThrows(UnsupportedEncodingException.class, () -> MimeEncodedWords.encodeWords("ab", "UTF-8", 70));
      });
   }

   // With the markers blank the encoding letter is read at the third character ('U', no encoding).
   @Test
   void unknownEncodingIsRefused() {
      assertThrows(UnsupportedEncodingException.class, () -> MimeEncodedWords.decodeFirstWord("=?UTF-8?X?YWJj?="));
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

   @Test
   void longHeaderIsFoldedOnEveryCall() throws Exception {
      MimeHeader header = new MimeHeader("Subject", "word ".repeat(40));
      String first = header.toString();
      assertEquals(first, header.toString());
   }

   // The header/body separator is blank: the header part is empty and its parse error reaches the caller.
   @Test
   void unparsedEntityIsRefused() {
      assertThrows(MimeException.class, () -> new HeaderUtil("Subject: x\r\n\r\nbody".getBytes()));
   }

   private static String b64(String s) {
      return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
   }
}
