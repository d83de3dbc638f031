/*
 * Tests that file filters pass only regular files or only directories whose names match a wildcard
 * or a regex. Each test builds entries in a temporary folder and compares the sorted names that
 * listFiles keeps.
 */
package com.elrorio.c.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FiltersTest {
   @TempDir
   Path dir;

   /**
    * Sorting through a TreeSet removes any dependence on the order listFiles returns, and the set
    * prints as "[a, b]".
    */
   private String pick(FileFilter filter) {
      File[] files = this.dir.toFile().listFiles(filter);
      TreeSet<String> names = new TreeSet<String>();
      for (File f : files) {
         names.add(f.getName());
      }
      return names.toString();
   }

   @Test
   void wildcardAndPatternFiltersPickTheRightEntries() throws IOException {
      Files.createFile(this.dir.resolve("a.txt"));
      Files.createFile(this.dir.resolve("b.log"));
      // c.txt.bak checks that a match must cover the whole name, and the directory data.txt checks
      // that a file filter skips directories even when the name matches.
      Files.createFile(this.dir.resolve("c.txt.bak"));
      Files.createDirectory(this.dir.resolve("docs"));
      Files.createDirectory(this.dir.resolve("data.txt"));

      assertEquals("[a.txt]", pick(new RegularFileFilter(new WildcardNameMatcher("*.txt"))));
      // '?' stands for exactly one character and '|' separates alternatives, so both a.txt and
      // b.log pass.
      assertEquals("[a.txt, b.log]", pick(new RegularFileFilter(new WildcardNameMatcher("?.txt|*.log"))));
      assertEquals("[data.txt]", pick(new DirectoryFilter(new WildcardNameMatcher("*.txt"))));
      // The regex "d.*" matches both directories, and no regular file begins with 'd'.
      assertEquals("[data.txt, docs]", pick(new DirectoryFilter(new PatternNameMatcher(Pattern.compile("d.*")))));
      assertEquals("[c.txt.bak]", pick(new RegularFileFilter(new PatternNameMatcher(Pattern.compile(".*\\.bak")))));
   }

   @Test
   void wildcardTakesRegexCharactersLiterally() {
      WildcardNameMatcher matcher = new WildcardNameMatcher("a+b(1).*");
      // '+', '(', ')' and '.' must be taken literally: "aab(1).txt" fails because '+' is not a
      // repeat.
      assertEquals(Arrays.asList(true, false), Arrays.asList(matcher.matches("a+b(1).txt"), matcher.matches("aab(1).txt")));
   }
}
