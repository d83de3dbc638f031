/*
 * Packet naming an open handle, with a request id. readFrom reads the id, then a length-prefixed
 * handle, and builds the packet through the private constructor. That constructor runs the public
 * one, which checks and stores the handle, and then sets the id. accept hands the packet to the
 * dispatcher's close callback and returns the packet that callback yields.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpClose extends SftpPacket implements Dispatchable {

    public static SftpPacket readFrom(InputStream in, String charset) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readValue(in);

        return new SshFxpClose(id, handle);
    }

    public static final int TYPE = 4;
    private final byte[] handle;
    private static final String[] strings = {"", ""};

    private SshFxpClose(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpClose(byte[] handle) {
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

        return dispatcher.onSshFxpClose(this);
    }

    /**
     * Prints each handle byte as a signed decimal separated by spaces: handle {5, -1} gives "5
     * -1", and an empty handle adds nothing after the leading labels.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(strings[1]);
        buffer.append(strings[0]);
        for (int i = 0; i < handle.length; i++) {
            buffer.append(handle[i]);
            if (i < handle.length - 1) {
                buffer.append(' ');
            }
        }

        return buffer.toString();
    }
}
