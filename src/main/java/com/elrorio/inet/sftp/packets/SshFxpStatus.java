package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_FXP_STATUS message.
 */
public class SshFxpStatus extends SftpPacket
{

    //<editor-fold desc=" Class Constants ">

    public static final int TYPE = 101;

    //</editor-fold>

    protected final int code;
    private static final String[] strings;

    /**
     * Creates a new instance of SshFxpStatus from an <code>InputStream</code>
     * @param in  <code>InputStream</code> containing data to be converted into a SshFxpStatus
     * @param aEncoding string -> bytes conversion encoding
     * @return the created SshFxpStatus
     * @throws IOException if failed to read packet fields
     */
    public static SftpPacket readFrom(InputStream in, String aEncoding) throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        return new SshFxpStatus(id, SshUint32.readIntFrom(in));
    }

    /**
     * SshFxpStatus constructor
     * @param aId packet id
     * @param aCode the status code
     */
    private SshFxpStatus(long aId, int aCode)
    {
        this(aCode);
        setId(aId);
    }

    /** Creates a new instance of SshFxpStatus */
    public SshFxpStatus(int aCode)
    {
        super(TYPE);
        code = aCode;
    }

    /**
     * Code accessor
     * @return the status code
     */
    public int getCode()
    {
        return code;
    }

    @Override
    public void writeTo(OutputStream out, String aEncoding) throws IOException
    {
        super.writeTo(out, aEncoding);
        SshUint32.writeIntTo(code, out);
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append (strings[0]);
        buf.append (strings[1]).append(code);
        return buf.toString();
    }

    static {
        String[] values = new String[2];
        char[] data = "".toCharArray();
        int i = data.length;
        for (int j = 0; j < i; j++)
        {
            int index = j % 5;
            char c = data[j];
            int n = 0;
            switch (index)
            {
                case 0  : n = 38;   break;
                case 1  : n = 126;  break;
                case 2  : n = 107;  break;
                case 3  : n = 29;   break;
                default : n = 50;   break;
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
                case 0  : n = 38;   break;
                case 1  : n = 126;  break;
                case 2  : n = 107;  break;
                case 3  : n = 29;   break;
                default : n = 50;   break;
            }
            data[j] = (char) (c ^ n);
        }
        values[1] = new String(data).intern();
        strings = values;
    }

}
