package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_SETSTAT message
 */
public class SshFxpSetstat extends SftpPacket implements Dispatchable
{

    //<editor-fold desc=" Class Constants ">

    public static final int TYPE = 9;

    //</editor-fold>

    //<editor-fold desc=" Private Members ">

    private final String path;
    private final SftpFileAttributes attrs;
    private static final String[] strings;

    //</editor-fold>

    /**
     * Creates a new instance of SshFxpSetstat from an <code>InputStream</code>
     * @param in  <code>InputStream</code> containing data to be converted into a SshFxpSetstat
     * @param aEncoding string -> bytes conversion encoding
     * @return the created SshFxpSetstat
     * @throws IOException if failed to read packet fields
     */
    public static SftpPacket readFrom(InputStream in, String aEncoding) throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        SftpPacket packet = new SshFxpSetstat(SshString.readValue(in, aEncoding), SftpFileAttributes.readFrom(in, aEncoding));
        packet.setId(id);
        return packet;
    }

    /**
     * SshFxpSetstat constructor
     * @param aPath path of the file on the remote host
     * @param anAttrs new file attributes
     */
    public SshFxpSetstat(String aPath, SftpFileAttributes anAttrs)
    {
        super(TYPE);
        Assertions.notNull(aPath);
        Assertions.notNull(anAttrs);
        path = aPath;
        attrs = anAttrs;
    }

    /**
     * Path accessor
     * @return path
     */
    public String getPath()
    {
        return path;
    }

    /**
     * File attributes accessor
     * @return file attributes
     */
    public SftpFileAttributes getAttrs()
    {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String aEncoding) throws IOException
    {
        super.writeTo(out, aEncoding);
        SshString.writeValue(path, aEncoding, out);
        attrs.writeTo(out, aEncoding);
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
        return aDispatcher.onSshFxpSetstat(this);
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[2]);
        buf.append(strings[0]).append(path);
        buf.append(strings[1]).append(attrs);
        return buf.toString();
    }

    static {
        String[] values = new String[3];
        char[] data = "".toCharArray();
        int i = data.length;
        for (int j = 0; j < i; j++)
        {
            int index = j % 5;
            char c = data[j];
            int n = 0;
            switch (index)
            {
                case 0  : n = 39;   break;
                case 1  : n = 91;   break;
                case 2  : n = 17;   break;
                case 3  : n = 8;    break;
                default : n = 73;   break;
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
                case 0  : n = 39;   break;
                case 1  : n = 91;   break;
                case 2  : n = 17;   break;
                case 3  : n = 8;    break;
                default : n = 73;   break;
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
                case 0  : n = 39;   break;
                case 1  : n = 91;   break;
                case 2  : n = 17;   break;
                case 3  : n = 8;    break;
                default : n = 73;   break;
            }
            data[j] = (char) (c ^ n);
        }
        values[2] = new String(data).intern();
        strings = values;
    }

}
