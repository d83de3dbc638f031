/*
 * Models the transport message with type code 5, in which one side names the service it wants. Its
 * layout matches the service accept message: a non-null name written as a length-prefixed string
 * after the superclass header. The InputStream paths encode and decode with the charset named by
 * strings[0]. The SshReader and SshWriter paths delegate encoding to those classes.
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

public class SshMsgServiceRequest extends Message {

    public static final int TYPE = 5;

    private final String serviceName;
    /**
     * Here index 0 is the charset name and index 1 the toString prefix, the reverse of the order
     * in SshMsgServiceAccept.
     */
    private static final String[] strings;
    
    // XOR-decodes the string constants.
    static {
        String[] tmp = new String[2];
        char[] ac = "".toCharArray();
        int i = ac.length;
        char[] ac1 = ac;
        for(int j = 0; i > j; j++)
            ac1[j] = (char)(ac1[j] ^ "%t7\u0018$".charAt(j % 5));
        tmp[0] = (new String(ac1)).intern();
        ac = "".toCharArray();
        i = ac.length;
        ac1 = ac;
        for(int j = 0; i > j; j++)
            ac1[j] = (char)(ac1[j] ^ "%t7\u0018$".charAt(j % 5));
        tmp[1] = (new String(ac1)).intern();
        strings = tmp;
    }

    public static SshMsgServiceRequest readFrom(InputStream in) throws IOException {
        Assertions.notNull(in);
        // Throws UnsupportedEncodingException, an IOException, when strings[0] names an
        // unsupported charset.
        String serviceName = new String(SshString.readValue(in), strings[0]);

        return new SshMsgServiceRequest(serviceName);
    }

    public static Message readFrom(SshReader reader) throws IOException {
        Assertions.notNull(reader);

        String serviceName = reader.readString();

        return new SshMsgServiceRequest(serviceName);
    }

    public SshMsgServiceRequest(String serviceName) {
        super(TYPE);
        Assertions.notNull(serviceName);
        // Only null is rejected here; an empty name is accepted.
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        // Uses the same charset name as readFrom(InputStream), so the bytes decode back to the
        // same name.
        SshString.writeValue(serviceName.getBytes(strings[0]), out);
    }

    @Override
    public void writeTo(SshWriter writer) throws IOException {
        super.writeTo(writer);
        writer.writeString(serviceName);
    }

    @Override
    public String toString() {
        // Uses index 1 for the prefix, since index 0 holds the charset name.
        return strings[1] + serviceName;
    }

}
