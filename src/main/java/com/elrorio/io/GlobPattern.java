/*
 * Compiles a glob into a single java.util.regex Pattern, one alternative at a time, so that
 * matches() tests a whole name against it.
 */
package com.elrorio.io;

import java.util.regex.Pattern;

// '|' separates alternative patterns, '?' matches one character, '*' any run of characters
public class GlobPattern {
   private final String pattern;
   private final Pattern regex;

   public GlobPattern(String pattern) {
      this.pattern = pattern;
      StringBuilder sb = new StringBuilder();
      // The limit of -1 keeps trailing empty alternatives, which split would otherwise drop.
      for (String alternative : pattern.split("\\|", -1)) {
         if (sb.length() > 0) {
            sb.append('|');
         }
         for (char c : alternative.toCharArray()) {
            // Every other character is quoted on its own, so regex signs stay literal:
            // "?.txt|*.log" matches "a.txt" and "b.log" but not "ab.txt".
            sb.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
         }
      }
      // DOTALL lets '*' and '?' match line breaks too.
      this.regex = Pattern.compile(sb.toString(), Pattern.DOTALL);
   }

   public boolean matches(String name) {
      return this.regex.matcher(name).matches();
   }

   public String toString() {
      return this.pattern;
   }
}
