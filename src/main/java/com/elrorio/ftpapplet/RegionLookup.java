/*
 * Turns a region display name into an S3 Region constant by checking it in order against five
 * stored names, and falls back to US_Standard when none match.
 */
package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

public class RegionLookup {

    /**
     * Maps by index: 0 to US_West, 1 to EU_Ireland, 2 to US_Standard, 3 to AP_Singapore, 4 to
     * AP_Tokyo.
     */
    private static final String[] regionNames = new String[]{
        decode(""), decode(""), decode(""),
        decode(""), decode("")
    };

    // Decodes an XOR-masked string literal.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Comparisons are exact and case-sensitive, and a null name throws NullPointerException on the
     * first equals call.
     */
    public static Region toRegion(String name){
        boolean guard = AppContext.guard;
        boolean matches = name.equals(regionNames[2]);
        if (!guard) {
            if (matches) {
                return Region.US_Standard;
            } else if (name.equals(regionNames[0])) {
                return Region.US_West;
            } else if (name.equals(regionNames[1])) {
                return Region.EU_Ireland;
            } else if (name.equals(regionNames[4])) {
                return Region.AP_Tokyo;
            }
            matches = name.equals(regionNames[3]);
        }
        if (matches) {
            return Region.AP_Singapore;
        }
        // Any name that does not match, including one of the Region enum's own names that is not
        // listed here, ends up as US_Standard.
        return Region.US_Standard;
    }
}
