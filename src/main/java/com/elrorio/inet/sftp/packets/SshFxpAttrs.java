/*
 * Carries a set of file attributes after a request id. readFrom reads the id as an unsigned 32-bit
 * value into a long, then reads the attributes and sets the id on the new packet. writeTo lets
 * SftpPacket write its part first and then appends the attributes.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, charset);

        SftpPacket packet = new SshFxpAttrs(attrs);
        packet.setId(id);

        return packet;
    }

    public static final int TYPE = 105;
    private final SftpFileAttributes attrs;
    private static final String text = "";

    /**
     * The attributes object is kept by reference.
     */
    public SshFxpAttrs(SftpFileAttributes attrs) {
        super(TYPE);

        Assertions.checkNotNull(attrs);
        this.attrs = attrs;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);

        attrs.writeTo(out, charset);
    }

    public String toString() {
        return text + attrs;
    }
}
