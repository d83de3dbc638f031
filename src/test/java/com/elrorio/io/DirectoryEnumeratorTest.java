/*
 * Exercises DirectoryEnumerator on small trees under a JUnit temporary folder. Each test creates
 * files and folders, drains an enumerator through walk, and compares the sorted relative paths
 * with the expected set. The cases cover recursion, listing folders, a symbolic link to a folder,
 * a folder that does not exist, and patterns with alternatives and stars.
 */
package com.elrorio.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryEnumeratorTest {
   @TempDir
   Path dir;

   /**
    * The last constructor argument is always false here. Each element is cast to File, made
    * relative to the temp folder and given '/' separators, so the expected strings hold on any
    * platform. The TreeSet sorts and merges duplicates, so the result does not depend on the order
    * the enumerator returns entries.
    */
   private String walk(boolean recursive, boolean includeDirs, String pattern) {
      DirectoryEnumerator e = new DirectoryEnumerator(this.dir.toString(), pattern, recursive, includeDirs, false);
      TreeSet<String> found = new TreeSet<String>();
      while (e.hasMoreElements()) {
         found.add(this.dir.relativize(((File) e.nextElement()).toPath()).toString().replace(File.separatorChar, '/'));
      }
      return found.toString();
   }

   @Test
   void walksATree() throws Exception {
      Files.createFile(this.dir.resolve("a.txt"));
      Files.createFile(this.dir.resolve("b.log"));
      Files.createDirectories(this.dir.resolve("sub/deep"));
      Files.createFile(this.dir.resolve("sub/c.txt"));
      Files.createFile(this.dir.resolve("sub/deep/d.txt"));
      Files.createFile(this.dir.resolve("sub/deep/e.log"));

      assertEquals("[a.txt, sub/c.txt, sub/deep/d.txt]", walk(true, false, "*.txt"));
      assertEquals("[a.txt, b.log]", walk(false, false, "*"));
      // With folders included, sub and sub/deep are expected even though they do not match *.log,
      // so the pattern is applied to files only. The unmatched a.txt, c.txt and d.txt are still
      // left out.
      assertEquals("[b.log, sub, sub/deep, sub/deep/e.log]", walk(true, true, "*.log"));
   }

   @Test
   void followsALinkedFolderAndComesBackToItsOwnParent() throws Exception {
      Files.createDirectories(this.dir.resolve("x/y/t"));
      Files.createFile(this.dir.resolve("x/y/t/c.txt"));
      Files.createFile(this.dir.resolve("a.txt"));
      Files.createFile(this.dir.resolve("z.txt"));
      // link points at x/y/t. The walk is expected to list c.txt once through the link and once
      // through its real path. It must also still reach z.txt in the root after it leaves the
      // linked folder.
      Files.createSymbolicLink(this.dir.resolve("link"), this.dir.resolve("x/y/t"));

      assertEquals("[a.txt, link/c.txt, x/y/t/c.txt, z.txt]", walk(true, false, "*.txt"));
   }

   @Test
   void aFolderThatCannotBeListedHasNoElements() {
      // A folder that does not exist is expected to give an empty enumeration rather than an
      // exception.
      assertFalse(new DirectoryEnumerator(this.dir.resolve("missing").toString(), "*", true, false, false).hasMoreElements());
   }

   @Test
   void aStarMatchesAnyRunOfItsOwnAlternative() throws Exception {
      Files.createFile(this.dir.resolve("a"));
      Files.createFile(this.dir.resolve("a.txt"));
      Files.createFile(this.dir.resolve("aqzz"));
      Files.createFile(this.dir.resolve("zz"));

      // '|' separates alternatives. a*.txt takes a.txt but not aqzz, and zz matches only itself.
      // In the second call a* also takes "a", so the star can match an empty run.
      assertEquals("[a.txt, zz]", walk(false, false, "a*.txt|zz"));
      assertEquals("[a, a.txt, aqzz]", walk(false, false, "a*"));
   }
}
