package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;

import java.io.IOException;
import java.io.OutputStream;

public class SshMsgUnknown extends Message implements TransportDispatchable {

    private final byte[] data;
    private static final String text;

    // XOR-decodes the string constant.
    static {
        char[] ac = "".toCharArray();
        int i = ac.length;
        char[] ac1 = ac;
        for(int j = 0; i > j; j++)
            ac1[j] = (char)(ac1[j] ^ "_NQ\u0001c".charAt(j % 5));
        text = (new String(ac1)).intern();
    }

    public SshMsgUnknown(int messageType, byte[] data) {
        super(messageType);
        Assertions.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {        
        super.writeTo(out);
        out.write(data);
    }

    @Override
    public void writeTo(SshWriter writer) throws IOException {
        super.writeTo(writer);
        writer.write(data);
    }

    public boolean accept(TransportMessageDispatcher dispatcher) {
        return dispatcher.onSshMsgUnknown(this);
    }
    
    @Override
    public String toString() {
        return text + type;
    }

}
