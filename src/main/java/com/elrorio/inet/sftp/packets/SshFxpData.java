/*
 * Carries raw bytes after a request id, read and written as one length-prefixed string following
 * the SftpPacket part.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData extends SftpPacket {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] data = SshString.readValue(in);

        return new SshFxpData(id, data);
    }

    public static final int TYPE = 103;
    private final byte[] data;
    private static final String text = "";

    private SshFxpData(long id, byte[] data) {
        this(data);
        setId(id);
    }

    public SshFxpData(byte[] data) {
        this(data, 0, data.length);
    }

    /**
     * Copies len bytes starting at off into a new array, so later changes to the caller's array do
     * not reach the packet; for 10 bytes of data, off 2 and len 4 keep bytes 2 to 5. A negative
     * len throws on array creation, and a range past the end throws from System.arraycopy.
     */
    public SshFxpData(byte[] data, int off, int len) {
        super(TYPE);

        this.data = new byte[len];
        System.arraycopy(data, off, this.data, 0, this.data.length);
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);
        SshString.writeValue(data, out);
    }

    public String toString() {
        return text;
    }
}
