/*
 * Compresses or decompresses SSH data through a ZlibStream, in one direction per instance. The
 * direction is set by the boolean constructor or by init. Each update feeds one input range
 * through a single deflate or inflate call into a reused 128 KiB buffer and returns a copy of the
 * bytes produced.
 */
package com.elrorio.inet.ssh.transport.compression.zlib;

import com.elrorio.inet.ssh.transport.compression.Compression;

public class ZlibCompression extends Compression {
    public static final String ALGORITHM;
    /**
     * 0x20000 is 131072 bytes, the most that one update call can return.
     */
    private static final int   BUFFER_SIZE = 0x20000;
    private boolean compressing = false;
    private final ZlibStream stream;
    private final byte[] outputBuffer;

    /**
     * Sets up neither direction, so init or one of the two init methods has to run before update.
     */
    public ZlibCompression() {
        super(ZlibCompression.ALGORITHM);
        stream = new ZlibStream();
        outputBuffer = new byte[ZlibCompression.BUFFER_SIZE];
    }

    public ZlibCompression(boolean compressing) {
        super(ZlibCompression.ALGORITHM);
        stream = new ZlibStream();
        outputBuffer = new byte[ZlibCompression.BUFFER_SIZE];
        this.compressing = compressing;
        if (compressing) {
            initCompressor();
        } else {
            initDecompressor();
        } 
    } 

    @Override
    public void init(int mode) {
        super.init(mode);
        // Mode 1 selects compression; any other mode value selects decompression.
        if (mode == 1) {
            initCompressor();
        } else {
            initDecompressor();
        } 
    } 

    public void initCompressor() {
        stream.deflateInit(-1);
        compressing = true;
    }

    public void initDecompressor() {
        stream.inflateInit();
        compressing = false;
    }

    @Override
    public String getAlgorithm() {
        return ZlibCompression.ALGORITHM;
    }

    @Override
    public byte[] update(byte[] src) {
        return update(src, 0, src.length);
    } 

    @Override
    public byte[] update(byte[] src, int srcOffset, int srcLen) {
        stream.next_in = src;
        stream.next_in_index = srcOffset;
        stream.avail_in = srcLen;
        // Every call reuses outputBuffer, so each result is copied out before the next update, and
        // one instance serves one stream at a time.
        stream.next_out = outputBuffer;
        stream.next_out_index = 0;
        stream.avail_out = ZlibCompression.BUFFER_SIZE;
        // Runs one call per update. Any nonzero status becomes an unchecked RuntimeException.
        int status = compressing ? stream.deflate(1) : stream.inflate(1);
        if (status != 0) {
            throw new RuntimeException(ZlibCompression.errorMessage);
        } 
        // Output length is the buffer space used. For example, if avail_out is 131000 after the
        // call, 72 bytes were produced and are copied out.
        int outputLen = ZlibCompression.BUFFER_SIZE - stream.avail_out;
        byte[] output = new byte[outputLen];
        System.arraycopy(outputBuffer, 0, output, 0, outputLen);
        return output;
    } 

    private static final String errorMessage;

    static {
        errorMessage = decode("");
        ALGORITHM = decode("");
    }

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
