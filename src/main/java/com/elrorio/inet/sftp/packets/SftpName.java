/*
 * Holds one file entry: a file name and a long name, both kept as undecoded bytes, plus their
 * attributes. readFrom reads the two length-prefixed byte strings and then the attributes. writeTo
 * emits them in that same order, so the two methods must change together. The charset is only used
 * to decode the file name on request and is passed through to the attribute codec.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.io.Assertions;
import com.elrorio.io.ByteArrays;
import com.elrorio.io.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpName {

    public static SftpName readFrom(InputStream in, String charset) throws IOException {
        Assertions.checkNotNull(in);

        byte[] fileName = SshString.readValue(in);
        byte[] longName = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, charset);

        return new SftpName(fileName, longName, attrs);
    }

    protected final byte[] fileName;
    protected final byte[] longName;
    protected final SftpFileAttributes attrs;
    private static final String[] strings = {"", "", ""};

    /**
     * Arrays are stored by reference, not copied, so later changes by the caller show through the
     * getters and writeTo.
     */
    public SftpName(byte[] fileName, byte[] longName, SftpFileAttributes attrs) {
        Assertions.checkNotNull(fileName);
        this.fileName = fileName;

        Assertions.checkNotNull(longName);
        this.longName = longName;

        Assertions.checkNotNull(attrs);
        this.attrs = attrs;
    }

    public byte[] getFileName() {
        return fileName;
    }

    /**
     * Decodes the stored bytes through TextUtils on every call; the raw array is left unchanged.
     */
    public String getFileName(String charset) {
        return TextUtils.decode(fileName, charset);
    }

    public byte[] getLongName() {
        return longName;
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public void writeTo(OutputStream out, String charset) throws IOException {
        Assertions.checkNotNull(out);

        SshString.writeValue(fileName, out);
        SshString.writeValue(longName, out);
        attrs.writeTo(out, charset);
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Both names are rendered through ByteArrays.format and the attributes through their own
        // toString, with a closing brace at the end.
        return builder.append(strings[0]).append(ByteArrays.format(fileName))
                    .append(strings[2]).append(ByteArrays.format(longName))
                    .append(strings[1]).append(attrs)
                    .append('}').toString();
    }
}
