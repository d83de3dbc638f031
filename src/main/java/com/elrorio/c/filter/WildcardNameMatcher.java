/*
 * Adapts a GlobPattern to NameMatcher and hands each name test to it; the String constructor
 * builds the GlobPattern from the text first.
 */
package com.elrorio.c.filter;

import com.elrorio.io.GlobPattern;

public class WildcardNameMatcher implements NameMatcher {

    private final GlobPattern matcher;

    public WildcardNameMatcher(GlobPattern filter) {
        matcher = filter;
    }

    public WildcardNameMatcher(String pattern) {
        // Pattern syntax, and how bad pattern text is handled, are left entirely to GlobPattern.
        this(new GlobPattern(pattern));
    }

    public boolean matches(String entry) {
        return matcher.matches(entry);
    }

    @Override
    public String toString() {
        return prefix + matcher + '}';
    }

    private static final String prefix = "".intern();
}
