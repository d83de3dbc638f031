package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_REALPATH message
 */
public class SshFxpRealpath extends SftpPacket implements Dispatchable
{

    //<editor-fold defaultstate="collapsed" desc=" Class Constants ">

    public static final int TYPE = 16;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Private Members ">

    private final String path;
    private static final String strings;

    //</editor-fold>

    /**
     * Creates a new instance of SshFxpRealpath from an <code>InputStream</code>
     * @param in  <code>InputStream</code> containing data to be converted into a SshFxpRealpath
     * @param aEncoding string -> bytes conversion encoding
     * @return the created SshFxpRealpath
     * @throws IOException if failed to read packet fields
     */
    public static SftpPacket readFrom(InputStream in, String aEncoding) throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpRealpath(id, SshString.readValue(in, aEncoding));
    }

    /**
     * SshFxpRealpath constructor
     * @param aId packet id
     * @param aPath the path to be canonicalized
     */
    private SshFxpRealpath(long aId, String aPath)
    {
        this(aPath);
        setId(aId);
    }

    /** Creates a new instance of SshFxpRealpath */
    public SshFxpRealpath(String aPath)
    {
        super(TYPE);
        Assertions.notNull(aPath);
        path = aPath;
    }

    /**
     * Path accessor
     * @return path
     */
    public String getPath()
    {
        return path;
    }

    @Override
    public void writeTo(OutputStream out, String aEncoding) throws IOException
    {
        super.writeTo(out, aEncoding);
        SshString.writeValue(path, aEncoding, out);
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
        return aDispatcher.onSshFxpRealpath(this);
    }

    @Override
    public String toString()
    {
        return strings + path;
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
                case 0  : n = 3;    break;
                case 1  : n = 109;  break;
                case 2  : n = 34;   break;
                case 3  : n = 28;   break;
                default : n = 68;   break;
            }
            data[j] = (char) (c ^ n);
        }
        strings = new String(data).intern();
    }

}
