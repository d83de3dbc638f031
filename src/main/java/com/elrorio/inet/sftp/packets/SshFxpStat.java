package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_STAT message
 */
public class SshFxpStat extends SftpPacket implements Dispatchable
{

    //<editor-fold desc=" Class Constants ">

    public static final int TYPE = 17;

    //</editor-fold>

    //<editor-fold desc=" Private Members ">

    private final String path;
    private static final String strings;

    //</editor-fold>

    /**
     * Creates a new instance of SshFxpStat from an <code>InputStream</code>
     * @param in  <code>InputStream</code> containing data to be converted into a SshFxpStat
     * @param aEncoding string -> bytes conversion encoding
     * @return the created SshFxpStat
     * @throws IOException if failed to read packet fields
     */
    public static SftpPacket readFrom(InputStream in, String aEncoding) throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpStat(SshString.readValue(in, aEncoding));
        packet.setId(id);
        return packet;
    }

    /**
     * SshFxpStat constructor
     * @param aPath the file whose attributes to retrieve
     */
    public SshFxpStat(String aPath)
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
        return aDispatcher.onSshFxpStat(this);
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
                case 0  : n = 100;  break;
                case 1  : n = 14;   break;
                case 2  : n = 70;   break;
                case 3  : n = 91;   break;
                default : n = 118;  break;
            }
            data[j] = (char) (c ^ n);
        }
        strings = new String(data).intern();
    }

}
