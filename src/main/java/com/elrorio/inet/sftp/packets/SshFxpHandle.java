/*
 * Packet carrying a request id and a length-prefixed handle, with no dispatch hook. readFrom reads
 * the id and the handle and uses the private constructor, which runs the public one and then sets
 * the id. writeTo appends the handle after the SftpPacket part.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpHandle extends SftpPacket {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);

        return new SshFxpHandle(id, handle);
    }

    public static final int TYPE = 102;
    private final byte[] handle;
    private static final String[] strings = {"", ""};

    private SshFxpHandle(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpHandle(byte[] handle) {
        super(TYPE);

        Assertions.checkNotNull(handle);
        this.handle = handle;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter what writeTo sends.
     */
    public byte[] getHandle() {
        return handle;
    }

    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);

        SshString.writeValue(handle, out);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(strings[0]);
        buffer.append(strings[1]);
        // Signed decimal bytes are joined by single spaces: {16, -16} gives "16 -16".
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1) {
                buffer.append(' ');
            }
        }

        return buffer.toString();
    }
}
