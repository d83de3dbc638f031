package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_REMOVE message
 */
public class SshFxpRemove extends SftpPacket implements Dispatchable
{

    //<editor-fold defaultstate="collapsed" desc=" Class Constants ">

    public static final int TYPE = 13;

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Private Members ">

    private final String fileName;
    private static final String strings;

    //</editor-fold>

    /**
     * Creates a new instance of SshFxpRemove from an <code>InputStream</code>
     * @param in  <code>InputStream</code> containing data to be converted into a SshFxpRemove
     * @param aEncoding string -> bytes conversion encoding
     * @return the created SshFxpRemove
     * @throws IOException if failed to read packet fields
     */
    public static SftpPacket readFrom(InputStream in, String aEncoding) throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpRemove(id, SshString.readValue(in, aEncoding));
    }

    /**
     * SshFxpRemove constructor
     * @param aId packet id
     * @param aFileName name of file on the remote host to delete
     */
    private SshFxpRemove(long aId, String aFileName)
    {
        this(aFileName);
        setId(aId);
    }

    /** Creates a new instance of SshFxpRemove */
    public SshFxpRemove(String aFileName)
    {
        super(TYPE);
        Assertions.notNull(aFileName);
        fileName = aFileName;
    }

    /**
     * File name accessor
     * @return file name
     */
    public String getFileName()
    {
        return fileName;
    }

    @Override
    public void writeTo(OutputStream out, String aEncoding) throws IOException
    {
        super.writeTo(out, aEncoding);
        SshString.writeValue(fileName, aEncoding, out);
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
        return aDispatcher.onSshFxpRemove(this);
    }

    @Override
    public String toString()
    {
        return strings + fileName;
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
                case 0  : n = 74;   break;
                case 1  : n = 107;  break;
                case 2  : n = 28;   break;
                case 3  : n = 102;  break;
                default : n = 68;   break;
            }
            data[j] = (char) (c ^ n);
        }
        strings = new String(data).intern();
    }

}
