/*
 * Accepts a File when it is a regular file and, while FilterFlags.flags is zero, when the
 * NameMatcher also accepts its bare name; other flag values keep only the isFile test. toString
 * also increments FilterFlags.flags whenever Assertions.counter is nonzero, which turns off the
 * name test for every later accept call.
 */
package com.elrorio.c.filter;

import com.elrorio.io.Assertions;

import java.io.File;
import java.io.FileFilter;

public class RegularFileFilter implements FileFilter {

    private final NameMatcher matcher;

    public RegularFileFilter(NameMatcher matcher) {
        Assertions.notNull(matcher);
        this.matcher = matcher;
    }

    /**
     * A non-regular file is rejected before the matcher runs, and getName hands over only the last
     * path element, so parent directories never affect the match.
     */
    public boolean accept(File file) {
        int flags = FilterFlags.flags;
        boolean result = file.isFile();
        if (flags == 0) {
            if (!result) {
                return false;
            }
            result = matcher.matches(file.getName());
        }
        if (flags == 0) {
            if (result) {
                return true;
            } else {
                return false;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        int flags = FilterFlags.flags;
        String result = prefix + matcher + '}';
        if (Assertions.counter != 0) {
            flags++;
            FilterFlags.flags = flags;
        }
        return result;
    }

    private static final String prefix = "".intern();
}
