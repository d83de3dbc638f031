/*
 * Adapts a java.util.regex Pattern to NameMatcher, so a name passes only when the whole name fits
 * the pattern.
 */
package com.elrorio.c.filter;

import java.util.regex.Pattern;

public class PatternNameMatcher implements NameMatcher {

    private final Pattern matcher;

    public PatternNameMatcher(Pattern pattern) {
        matcher = pattern;
    }

    public boolean matches(String entry) {
        // matches() needs the entire string to fit, unlike find(): with pattern a.c, "abc" passes
        // but "xabc" does not.
        return matcher.matcher(entry).matches();
    }

    @Override
    public String toString() {
        return prefix + matcher + '}';
    }

    private static final String prefix = "".intern();
}
