/*
 * Records a start time in milliseconds and measures time elapsed since then against the system
 * clock; toString joins a prefix built in the static block with the start time and a closing
 * brace.
 */
package com.elrorio.io;

public class ElapsedTimer {
    /**
     * Built once by XORing each character with a key cycling through five characters by index mod
     * 5, then interned.
     */
    private static final String prefix;

    static {
        final char[] charArray = "".toCharArray();
        final int length = charArray.length;
        for (int index = 0; length > index; ++index) {
            final char encodedChar = charArray[index];
            char key;
            switch (index % 5) {
                case 0: {
                    key = '7';
                    break;
                }
                case 1: {
                    key = 'h';
                    break;
                }
                case 2: {
                    key = 'R';
                    break;
                }
                case 3: {
                    key = 'l';
                    break;
                }
                default: {
                    key = 'j';
                    break;
                }
            }
            charArray[index] = (char)(encodedChar ^ key);
        }
        prefix = new String(charArray).intern();
    }

    /**
     * Milliseconds since the epoch; the no-argument constructor takes the current clock reading.
     */
    public final long startTime;

    public ElapsedTimer(long startTime) {
        this.startTime = startTime;
    }

    public ElapsedTimer() {
        this(System.currentTimeMillis());
    }

    public long elapsedMillis() {
        // With a start of 1000 and a clock reading of 1250 this gives 250; it is negative if the
        // start lies ahead of the clock.
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public String toString() {
        // Because a String is on the left, '}' is appended as a character, not as its numeric
        // code.
        return prefix + startTime + '}';
    }

}
