/*
 * Packet carrying only a request id and a length-prefixed handle. readFrom reads the id, builds
 * the packet from the handle and then sets the id. writeTo writes the handle after the SftpPacket
 * part. accept passes the packet to the dispatcher's fstat callback and returns its result.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat extends SftpPacket implements Dispatchable {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);

        SftpPacket packet = new SshFxpFstat(handle);
        packet.setId(id);

        return packet;
    }

    public static final int TYPE = 8;
    private final byte[] handle;
    private static final String[] strings = {"", ""};

    /**
     * The handle array is kept by reference, not copied.
     */
    public SshFxpFstat(byte[] handle) {
        super(TYPE);

        Assertions.checkNotNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);
        SshString.writeValue(handle, out);
    }

    // Dispatchable
    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assertions.checkNotNull(dispatcher);

        return dispatcher.onSshFxpFstat(this);
    }

    /**
     * Each byte is appended as a signed decimal, with a space between bytes but none after the
     * last, so {7, -128} prints "7 -128".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(strings[1]);

        buffer.append(strings[0]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1)
                buffer.append(' ');

        }

        return buffer.toString();
    }
}
