/*
 * Models the transport message with type code 2, whose body is one length-prefixed byte string. A
 * message is built either by one of the two readFrom methods, which read only that string, or by
 * the constructor. writeTo emits the superclass header first and then the string. accept hands the
 * message to a dispatcher's onSshMsgIgnore.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnore extends Message implements TransportDispatchable {

    public static final int TYPE = 2;

    private final byte[] data;
    private static final String text;

    // XOR-decodes the string constant.
    static {
        char[] ac = "".toCharArray();
        int i = ac.length;
        char[] ac1 = ac;
        for(int j = 0; i > j; j++)
            ac1[j] = (char)(ac1[j] ^ "MZ\u001e\t\\".charAt(j % 5));
        text = (new String(ac1)).intern();
    }

    public static SshMsgIgnore readFrom(InputStream in) {
        try {
            // Any exception here, such as a malformed length prefix, is caught below and yields a
            // message with an empty payload instead of propagating to the caller.
            byte[] data = SshString.readValue(in);

            return new SshMsgIgnore(data);
        } catch (Exception e) {
            return new SshMsgIgnore(new byte[0]);
        }
    }

    public static Message readFrom(SshReader reader) throws IOException {
        Assertions.notNull(reader);

        // Unlike the InputStream variant, read failures here propagate as IOException.
        byte[] data = reader.readStringAsByteArray();

        return new SshMsgIgnore(data);
    }

    public SshMsgIgnore(byte[] data) {
        super(TYPE);
        Assertions.notNull(data);
        // The array is kept by reference, so getData returns this same array and later changes to
        // it alter what writeTo sends.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The header must precede the payload string, because readFrom expects the string to start
        // the body.
        super.writeTo(out);
        SshString.writeValue(data, out);
    }

    @Override
    public void writeTo(SshWriter writer) throws IOException {
        super.writeTo(writer);
        writer.writeString(data);
    }

    public boolean accept(TransportMessageDispatcher dispatcher) {
        // The dispatcher's boolean result is returned unchanged.
        return dispatcher.onSshMsgIgnore(this);
    }
    
    @Override
    public String toString() {
        return text;
    }

}
