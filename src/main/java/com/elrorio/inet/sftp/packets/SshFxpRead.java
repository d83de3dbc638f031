package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_READ message
 */
public class SshFxpRead extends SftpPacket implements Dispatchable
{

    //<editor-fold defaultstate="collapsed" desc=" Class Constants ">

    public static final int TYPE = 5;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Private Members ">

    private final byte[] handle;
    private final long offset;
    private final int len;
    private static final String[] strings;

    //</editor-fold>

    /**
     * Creates a new instance of SshFxpRead from an <code>InputStream</code>
     * @param in  <code>InputStream</code> containing data to be converted into a SshFxpRead
     * @param aEncoding string -> bytes conversion encoding
     * @return the created SshFxpRead
     * @throws IOException if failed to read packet fields
     */
    public static SftpPacket readFrom(InputStream in, String aEncoding) throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpRead(id, SshString.readValue(in), SshUint64.readLongFrom(in), SshUint32.readIntFrom(in));
    }

    /**
     * SshFxpRead constructor
     * @param aId packet id
     * @param aHandle the file handle
     * @param anOffset the offset of the first byte to be read
     * @param aLen the number of bytes to read
     */
    public SshFxpRead(long aId, byte[] aHandle, long anOffset, int aLen)
    {
        this(aHandle, anOffset, aLen);
        setId(aId);
    }

    /** Creates a new instance of SshFxpRead */
    public SshFxpRead(byte[] aHandle, long anOffset, int aLen)
    {
        super(TYPE);
        Assertions.notNull(aHandle);
        this.handle = aHandle;
        this.offset = anOffset;
        this.len = aLen;
    }

    /**
     * Handle accessor
     * @return handle
     */
    public byte[] getHandle()
    {
        return handle;
    }

    /**
     * Offset accessor
     * @return offset
     */
    public long getOffset()
    {
        return offset;
    }

    /**
     * Len accessor
     * @return len
     */
    public int getLen()
    {
        return len;
    }

    @Override
    public void writeTo(OutputStream out, String aEncoding) throws IOException
    {
        super.writeTo(out, aEncoding);
        SshString.writeValue(handle, out);
        SshUint64.writeLongTo(offset, out);
        SshUint32.writeIntTo(len, out);
    }

    /**
     * Dispatcher acceptor
     * @param aDispatcher the dispatcher
     * @return the dispatch result
     * @throws IOException if the dispatcher fails
     */
    public SftpPacket accept(PacketDispatcher aDispatcher) throws IOException
    {
        Assertions.notNull(aDispatcher);
        return aDispatcher.onSshFxpRead(this);
    }

    @Override
    public String toString()
    {
        boolean flag = SftpFileAttributes.controlFlag;
        StringBuffer buf = new StringBuffer();
        buf.append(strings[2]);
        buf.append (strings[1]);
        for (int i = 0; i < handle.length; i++)
        {
            buf.append (handle[i]);
            // with the shared flag set, output stops after the first handle byte
            if (flag)
            {
                return buf.toString();
            }

            if (i < handle.length - 1)
            {
                buf.append(' ');
            }
        }

        buf.append(strings[3]).append(offset);
        buf.append(strings[0]).append(len);
        return buf.toString();
    }

    static {
        String[] values = new String[4];
        char[] data = "".toCharArray();
        int i = data.length;
        for (int j = 0; j < i; j++)
        {
            int index = j % 5;
            char c = data[j];
            int n = 0;
            switch (index)
            {
                case 0  : n = 51;   break;
                case 1  : n = 95;   break;
                case 2  : n = 5;    break;
                case 3  : n = 70;   break;
                default : n = 57;   break;
            }
            data[j] = (char) (c ^ n);
        }
        values[0] = new String(data).intern();
        data = "".toCharArray();
        i = data.length;
        for (int j = 0; j < i; j++)
        {
            int index = j % 5;
            char c = data[j];
            int n = 0;
            switch (index)
            {
                case 0  : n = 51;   break;
                case 1  : n = 95;   break;
                case 2  : n = 5;    break;
                case 3  : n = 70;   break;
                default : n = 57;   break;
            }
            data[j] = (char) (c ^ n);
        }
        values[1] = new String(data).intern();
        data = "".toCharArray();
        i = data.length;
        for (int j = 0; j < i; j++)
        {
            int index = j % 5;
            char c = data[j];
            int n = 0;
            switch (index)
            {
                case 0  : n = 51;   break;
                case 1  : n = 95;   break;
                case 2  : n = 5;    break;
                case 3  : n = 70;   break;
                default : n = 57;   break;
            }
            data[j] = (char) (c ^ n);
        }
        values[2] = new String(data).intern();
        data = "".toCharArray();
        i = data.length;
        for (int j = 0; j < i; j++)
        {
            int index = j % 5;
            char c = data[j];
            int n = 0;
            switch (index)
            {
                case 0  : n = 51;   break;
                case 1  : n = 95;   break;
                case 2  : n = 5;    break;
                case 3  : n = 70;   break;
                default : n = 57;   break;
            }
            data[j] = (char) (c ^ n);
        }
        values[3] = new String(data).intern();
        strings = values;
    }

}
