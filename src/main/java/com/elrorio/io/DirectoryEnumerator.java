/*
 * Walks a directory tree depth-first and hands out, through the Enumeration interface, the files
 * whose name or path fits a '|'-separated wildcard pattern, and optionally the directories too.
 * The constructor resolves and lists the root. Both hasMoreElements and nextElement call advance
 * only while needsAdvance is set, so any number of hasMoreElements calls fetches just one element.
 * The state advance shares across calls is entries (the listing being scanned), currentPath, depth
 * (-1 once finished) and indices, which holds one cursor per open level. matchesPattern does the
 * wildcard test for each non-directory entry.
 */
package com.elrorio.io;

import java.io.File;
import java.util.Enumeration;

public class DirectoryEnumerator
    implements Enumeration
{
    /**
     * Message table for the verbose trace and error output, filled once by the static block
     * through decode.
     */
    private static final String[] strings;
    static
    {
        final String[] array = new String[14];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        array[4] = decode("");
        array[5] = decode("");
        array[6] = decode("");
        array[7] = decode("");
        array[8] = decode("");
        array[9] = decode("");
        array[10] = decode("");
        array[11] = decode("");
        array[12] = decode("");
        array[13] = decode("");
        strings = array;
    }
    
    /**
     * When true, the constructor and advance print tracing to standard output.
     */
    static boolean verbose = false;
    /**
     * Read by the constructor to size indices, so changing it affects only enumerators built
     * later; with 100, depth runs 0..99 and a directory at depth 99 is not entered because 99 + 1
     * < 100 fails.
     */
    public static int maxDepth = 100;
    public static int maxEntries = 1000;
    /**
     * Canonical (or, failing that, absolute) root directory set by the constructor.
     */
    String path;
    /**
     * Directory whose listing is in entries; advance moves it up and down as levels are left and
     * entered.
     */
    String currentPath;
    int depth;
    // position within the entry list of each open directory level
    int[] indices;
    boolean recursive;
    // whether directories themselves are returned as elements
    boolean includeFiles;
    // whether the pattern is matched against the whole path instead of the name
    boolean matchPath;
    String pattern;
    /**
     * True while nextFile holds an element; false once the walk is over.
     */
    boolean hasPending;
    File nextFile;
    /**
     * Set by nextElement to ask for a fresh element and cleared by advance when it finds one or
     * finishes.
     */
    boolean needsAdvance;
    /**
     * Listing of currentPath; null when that path cannot be listed, which advance treats as an
     * exhausted level.
     */
    String[] entries;
    
    /**
     * XORs each character with a key that cycles through 89, 83, 99, 73 and 12 by index mod 5
     * (index 7 gives key 99), then interns the result; since XOR undoes itself, the same routine
     * turns plain text into encoded text and back.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Both path and pattern must be non-null, since new File and new String throw
     * NullPointerException on null.
     */
    public DirectoryEnumerator(final String path, final String pattern, final boolean recursive, final boolean includeFiles, final boolean matchPath) {
        super();
        this.path = null;
        this.currentPath = null;
        this.depth = 0;
        this.indices = new int[DirectoryEnumerator.maxDepth];
        this.hasPending = false;
        this.nextFile = null;
        this.needsAdvance = true;
        this.entries = null;
        final File file = new File(path);
        try {
            // Canonicalizing resolves '.' and '..' and links; if it throws, the absolute path is
            // used instead.
            this.path = file.getCanonicalPath();
        }
        catch (Exception e) {
            System.err.println(DirectoryEnumerator.strings[4]);
            this.path = file.getAbsolutePath();
        }
        this.currentPath = new String(this.path);
        for (int i = 0; i < DirectoryEnumerator.maxDepth; i++) {
            this.indices[i] = 0;
        }
        this.pattern = new String(pattern);
        this.recursive = recursive;
        this.includeFiles = includeFiles;
        this.matchPath = matchPath;
        final File root = new File(this.path);
        // list returns null when the root is not a directory or cannot be read; advance then ends
        // the walk at once.
        this.entries = root.list();
        // Everything after this point only prints the trace.
        if (!DirectoryEnumerator.verbose) {
            return;
        }
        try {
            System.out.print(DirectoryEnumerator.strings[8] + root.getCanonicalPath());
        }
        catch (Exception e) {
            System.err.println(DirectoryEnumerator.strings[4]);
            System.out.println(DirectoryEnumerator.strings[13] + root.getAbsolutePath());
        }
        System.out.print(recursive ? DirectoryEnumerator.strings[7] : "");
        System.out.print(includeFiles ? DirectoryEnumerator.strings[12] : "");
        System.out.print(matchPath ? DirectoryEnumerator.strings[10] : "");
        System.out.print(DirectoryEnumerator.strings[11]);
        System.out.print(this.entries.length);
        System.out.println(DirectoryEnumerator.strings[9]);
        System.out.println(DirectoryEnumerator.strings[6] + pattern);
    }
    
    /**
     * Works without a prior hasMoreElements call because it advances itself; once the walk is over
     * it returns null instead of throwing.
     */
    public Object nextElement() {
        if (this.needsAdvance) {
            this.advance();
        }
        this.needsAdvance = true;
        return this.nextFile;
    }
    
    public boolean hasMoreElements() {
        if (this.needsAdvance) {
            this.advance();
        }
        // advance clears needsAdvance both when it finds an element and when it finishes, so
        // repeated calls here return the same answer.
        return this.hasPending;
    }
    
    /**
     * The loop runs until an element is stored and the method returns, or depth drops to -1.
     */
    private void advance() {
        if (DirectoryEnumerator.verbose) {
            System.out.println(DirectoryEnumerator.strings[3] + this.currentPath);
        }
        while (this.depth != -1 && this.needsAdvance) {
            if (DirectoryEnumerator.verbose) {
                System.out.println(DirectoryEnumerator.strings[5] + this.currentPath);
                System.out.println(DirectoryEnumerator.strings[2] + Integer.toString(this.depth));
                System.out.println(DirectoryEnumerator.strings[6] + this.pattern);
                System.out.println(DirectoryEnumerator.strings[0] + Integer.toString(this.indices[this.depth]));
            }
            if (this.entries == null || this.indices[this.depth] == this.entries.length) {
                // current directory exhausted or not listable: go back up one level
                this.depth--;
                if (this.depth < 0) {
                    break;
                }
                // Drops a trailing separator and then cuts back to the last separator, keeping it,
                // so "/a/b" becomes "/a/"; the parent's cursor in indices still points past the
                // directory just left, so the scan resumes at its next entry.
                if (this.currentPath.endsWith(File.separator)) {
                    this.currentPath = this.currentPath.substring(0, this.currentPath.length() - File.separator.length());
                }
                this.currentPath = this.currentPath.substring(0, this.currentPath.lastIndexOf(File.separator) + 1);
                this.entries = new File(this.currentPath).list();
                continue;
            }
            final File file = new File(this.currentPath + File.separator + this.entries[this.indices[this.depth]]);
            if (DirectoryEnumerator.verbose) {
                System.out.println(DirectoryEnumerator.strings[1] + this.currentPath + File.separator + this.entries[this.indices[this.depth]]);
            }
            if (file.isDirectory()) {
                // at the deepest level a directory is not descended into
                final boolean descend = this.recursive && this.depth + 1 < this.indices.length;
                // Directory neither entered nor returned: step past it.
                if (!descend && !this.includeFiles) {
                    this.indices[this.depth] = this.indices[this.depth] + 1;
                    continue;
                }
                // The parent cursor moves past the directory before depth grows, so coming back to
                // this level continues after it.
                if (descend && !this.includeFiles) {
                    try {
                        this.currentPath = file.getAbsolutePath();
                    }
                    catch (Exception e) {
                        System.err.println(DirectoryEnumerator.strings[4]);
                        this.currentPath = file.getAbsolutePath();
                    }
                    this.indices[this.depth] = this.indices[this.depth] + 1;
                    this.depth++;
                    this.indices[this.depth] = 0;
                    this.entries = new File(this.currentPath).list();
                    continue;
                }
                // Directories are returned but not entered here.
                if (!descend) {
                    this.indices[this.depth] = this.indices[this.depth] + 1;
                    this.nextFile = file;
                    this.needsAdvance = false;
                    this.hasPending = true;
                    return;
                }
                // recursive and returning directories: hand out the directory, then descend into it
                this.currentPath = file.getAbsolutePath();
                this.indices[this.depth] = this.indices[this.depth] + 1;
                this.nextFile = file;
                this.needsAdvance = false;
                this.hasPending = true;
                this.depth++;
                this.indices[this.depth] = 0;
                this.entries = new File(this.currentPath).list();
                return;
            }
            final boolean matches;
            // With matchPath the whole path, built from currentPath, is tested; otherwise only the
            // last name.
            if (this.matchPath) {
                matches = this.matchesPattern(new String(this.pattern), file.getPath());
            }
            else {
                matches = this.matchesPattern(new String(this.pattern), file.getName());
            }
            // The cursor moves on whether or not the entry matches.
            this.indices[this.depth] = this.indices[this.depth] + 1;
            if (matches) {
                this.nextFile = file;
                this.needsAdvance = false;
                this.hasPending = true;
                return;
            }
        }
        // Only a finished walk (depth -1) reaches the end state below.
        if (this.depth != -1) {
            return;
        }
        this.nextFile = null;
        this.hasPending = false;
        this.needsAdvance = false;
    }
    
    // '|' separates alternative patterns, '?' matches one character, '*' any run of characters
    public boolean matchesPattern(final String pattern, final String name) {
        int i = 0;
        while (true) {
            int j = 0;
            while (true) {
                final boolean nameEnd = j >= name.length();
                final boolean patternEnd = i >= pattern.length() || pattern.charAt(i) == '|';
                if (nameEnd && patternEnd) {
                    return true;
                }
                // At the end of the name only a '*' may still go on, matching nothing; a '?' or
                // literal there fails the alternative.
                if (!patternEnd && (!nameEnd || pattern.charAt(i) == '*')) {
                    final char c = pattern.charAt(i);
                    if (c == '?') {
                        i++;
                        j++;
                        continue;
                    }
                    if (c == '*') {
                        i++;
                        // The sub-pattern after '*' stops at the next '|', so the recursive call
                        // sees one alternative only.
                        final int end = pattern.indexOf(124, i);
                        // Suffixes are tried from the empty one up to name.substring(j), so '*'
                        // can absorb any run of characters, none included.
                        for (int k = name.length(); k >= j; k--) {
                            if (this.matchesPattern(pattern.substring(i, end == -1 ? pattern.length() : end), name.substring(k))) {
                                return true;
                            }
                        }
                    }
                    else if (c == name.charAt(j)) {
                        i++;
                        j++;
                        continue;
                    }
                }
                // this alternative failed: try the next one
                i = pattern.indexOf(124, i);
                if (i == -1) {
                    return false;
                }
                i++;
                break;
            }
        }
    }
}
