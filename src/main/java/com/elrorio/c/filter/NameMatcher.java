/*
 * Declares a single test of whether a given name string matches.
 */
package com.elrorio.c.filter;

public interface NameMatcher {
   boolean matches(String name);
}
