package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.transport.Message;

import java.io.InputStream;

public class SshMsgNewKeys extends Message {

    public static final int TYPE = 21;

    private static final String text;

    // XOR-decodes the string constant.
    static {
        char[] ac = "".toCharArray();
        int i = ac.length;
        char[] ac1 = ac;
        for(int j = 0; i > j; j++)
            ac1[j] = (char)(ac1[j] ^ "\u0004Rm=V".charAt(j % 5));
        text = (new String(ac1)).intern();
    }

    public static SshMsgNewKeys readFrom(InputStream in) {
        Assertions.notNull(in);
        return new SshMsgNewKeys();
    }

    public static Message readFrom(SshReader reader) {
        Assertions.notNull(reader);

        return new SshMsgNewKeys();
    }

    public SshMsgNewKeys() {
        super(TYPE);
    }
    
    @Override
    public String toString() {
        return text;
    }

}
