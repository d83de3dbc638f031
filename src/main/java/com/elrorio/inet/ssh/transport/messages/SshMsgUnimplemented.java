package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUnimplemented extends Message {

    public static final int TYPE = 3;

    private final long messageNo;
    private static final String text;

    // XOR-decodes the string constant.
    static {
        char[] ac = "".toCharArray();
        int i = ac.length;
        char[] ac1 = ac;
        for(int j = 0; i > j; j++)
            ac1[j] = (char)(ac1[j] ^ "\t\u001b7\u000b)".charAt(j % 5));
        text = (new String(ac1)).intern();
    }

    public static SshMsgUnimplemented readFrom(InputStream in) throws IOException {
        Assertions.notNull(in);

        long messageNo = SshUint32.readLongFrom(in);

        return new SshMsgUnimplemented(messageNo);
    }

    public static Message readFrom(SshReader reader) throws IOException {
        Assertions.notNull(reader);

        long messageNo = reader.readUint32();

        return new SshMsgUnimplemented(messageNo);
    }

    public SshMsgUnimplemented(long messageNo) {
        super(TYPE);
        this.messageNo = messageNo;
    }

    public long getMessageNo() {
        return messageNo;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(messageNo, out);
    }

    @Override
    public void writeTo(SshWriter writer) throws IOException {
        super.writeTo(writer);
        writer.writeUint32(messageNo);
    }

    @Override
    public String toString() {
        return text + messageNo;
    }

}
