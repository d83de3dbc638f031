/*
 * Holds two shared strings that are computed once, when the class is initialized, by running their
 * literals through decode.
 */
package com.elrorio.ftpapplet;

public class StringConstants {
    /**
     * These fields are public and not final, so any code can reassign them after initialization.
     */
    public static String primary = decode("");
    public static String secondary = decode("");

    // Decodes an XOR-masked string literal.
    private static String decode(String text) {
        // The key for each character cycles through five values by index mod 5, and the result is
        // interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
