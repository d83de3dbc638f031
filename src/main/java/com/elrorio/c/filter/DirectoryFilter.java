/*
 * Accepts a File when it is a directory and, while FilterFlags.flags is zero, when the NameMatcher
 * also accepts its bare name; any other flag value keeps only the directory test.
 */
package com.elrorio.c.filter;

import com.elrorio.io.Assertions;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {

    private final NameMatcher matcher;

    public DirectoryFilter(NameMatcher matcher) {
        Assertions.notNull(matcher);
        this.matcher = matcher;
    }

    /**
     * A non-directory is rejected before the matcher is called, so the matcher only ever sees
     * directory names, and getName passes just the last path element.
     */
    public boolean accept(File file) {
        int flags = FilterFlags.flags;
        boolean result = file.isDirectory();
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
        return prefix + matcher + '}';
    }

    private static final String prefix = "".intern();
}
