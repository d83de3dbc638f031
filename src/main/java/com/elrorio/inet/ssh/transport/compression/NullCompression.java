/*
 * Compression that passes data through unchanged, registered under the ALGORITHM name decoded when
 * the class loads.
 */
package com.elrorio.inet.ssh.transport.compression;

public final class NullCompression extends Compression {
    public static final String ALGORITHM = decode("");

    public NullCompression() {
        super(NullCompression.ALGORITHM);
        
    }

    @Override
    public byte[] update(byte[] src) {
        // Returns the same array that was passed in, not a copy, so later changes to src show in
        // the result.
        return src;
    }

    @Override
    public byte[] update(byte[] src, int srcOffset, int srcLen) {
        // Copies exactly srcLen bytes from srcOffset into a new array. A range outside src makes
        // System.arraycopy throw IndexOutOfBoundsException, and a negative srcLen fails at the
        // allocation.
        byte[] output = new byte[srcLen];
        System.arraycopy(src, srcOffset, output, 0, output.length);
        return output;
    } 

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
