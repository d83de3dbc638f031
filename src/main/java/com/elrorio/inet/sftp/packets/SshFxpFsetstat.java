/*
 * Pairs an open handle with a set of file attributes. The body is a request id, a length-prefixed
 * handle and then the attributes. readFrom reads them in that order, and writeTo writes the handle
 * and the attributes in that order after the SftpPacket part, so the two methods must change
 * together. accept hands the packet to the dispatcher's fsetstat callback and returns whatever
 * packet that callback returns.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat extends SftpPacket implements Dispatchable {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);

        byte[] handle = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, charset);

        SftpPacket packet = new SshFxpFsetstat(handle, attrs);
        packet.setId(id);

        return packet;
    }

    public static final int TYPE = 10;

    private final byte[] handle;
    private final SftpFileAttributes attrs;
    private static final String[] strings = {"", "", ""};

    /**
     * Both arguments are checked before either field is assigned, and both are stored by reference
     * rather than copied.
     */
    public SshFxpFsetstat(byte[] handle, SftpFileAttributes attrs) {
        super(TYPE);

        Assertions.checkNotNull(handle);
        Assertions.checkNotNull(attrs);

        this.handle = handle;
        this.attrs = attrs;
    }

    public byte[] getHandle() {
        return handle;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);

        SshString.writeValue(handle, out);
        attrs.writeTo(out, charset);
    }

    // Dispatchable
    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assertions.checkNotNull(dispatcher);

        return dispatcher.onSshFxpFsetstat(this);
    }

    /**
     * Handle bytes print as signed decimals separated by spaces, so {3, 0} prints as "3 0". A
     * label and the attributes' own text follow them.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[1]);

        buffer.append(strings[2]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1) {
                buffer.append(' ');
            }
        }

        buffer.append(strings[0]).append(attrs);

        return buffer.toString();
    }
}
