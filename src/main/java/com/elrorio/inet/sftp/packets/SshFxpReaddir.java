package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * SSH_FXP_READDIR message
 */
public class SshFxpReaddir extends SftpPacket implements Dispatchable
{

    //<editor-fold defaultstate="collapsed" desc=" Class Constants ">

    public static final int TYPE = 12;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Private Members ">

    private final byte[] handle;
    private static final String strings;

    //</editor-fold>

    /**
     * Creates a new instance of SshFxpReaddir from an <code>InputStream</code>
     * @param in  <code>InputStream</code> containing data to be converted into a SshFxpReaddir
     * @param aEncoding string -> bytes conversion encoding
     * @return the created SshFxpReaddir
     * @throws IOException if failed to read packet fields
     */
    public static SftpPacket readFrom(InputStream in, String aEncoding) throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpReaddir(id, SshString.readValue(in));
    }

    /**
     * SshFxpReaddir constructor
     * @param aId packet id
     * @param aHandle the handle for the directory to be read from
     */
    private SshFxpReaddir(long aId, byte[] aHandle)
    {
        this(aHandle);
        setId(aId);
    }

    /** Creates a new instance of SshFxpReaddir */
    public SshFxpReaddir(byte[] aHandle)
    {
        super(TYPE);
        Assertions.notNull(aHandle);
        handle = aHandle;
    }

    /**
     * Handle accessor
     * @return handle
     */
    public byte[] getHandle()
    {
        return handle;
    }

    @Override
    public void writeTo(OutputStream out, String aEncoding) throws IOException
    {
        super.writeTo(out, aEncoding);
        SshString.writeValue(handle, out);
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
        return aDispatcher.onSshFxpReaddir(this);
    }

    @Override
    public String toString()
    {
        return strings + Arrays.toString(handle);
    }

    static {
        char[] data = "".toCharArray();
        int i = data.length;
        for (int j = 0; j < i; j++)
        {
            int index = j % 5;
            char c = data[j];
            int n = 0;
            switch (index)
            {
                case 0  : n = 57;   break;
                case 1  : n = 62;   break;
                case 2  : n = 43;   break;
                case 3  : n = 120;  break;
                default : n = 63;   break;
            }
            data[j] = (char) (c ^ n);
        }
        strings = new String(data).intern();
    }

}
