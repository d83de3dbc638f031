/*
 * Reports SSH transport failures as an IOException. It takes either a plain message or another
 * exception, whose class name and message are joined into the text.
 */
package com.elrorio.inet.ssh.transport;

import java.io.IOException;

public class TransportException extends IOException {

    public TransportException() {
    } 

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Exception cause) {
        // Builds the message from two table entries around the cause's class name and message. A
        // null cause throws NullPointerException here, before initCause runs.
        this(strings[1] + cause.getClass().getName() + strings[0] + cause.getMessage());
        // The delegated constructor sets no cause, so initCause can attach one here.
        initCause(cause);
    }

    private static final String strings[];

    static {
        strings = (new String[] {
            decode(""), decode("")
        });
    }

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
