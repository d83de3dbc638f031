package com.elrorio.inet.transfer;

import com.elrorio.inet.core.TransferException;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * Selects the appropriate TransferStream based on the file name's MIME type
 */
class ContentTypeDispatcher extends TransferStream {

    final Connection connection;

    private static final String strings = "".intern();

    public ContentTypeDispatcher(Connection connection) {
        super(connection, 0);
        this.connection = connection;
    }

    /**
     * Transfers data from an InputStream to an OutputStream by using a TransferStream
     * that is chosen based on the Mime type of the file.
     *
     * @param input     InputStream for reading
     * @param output    OutputStream for writing
     * @param filename  Name of file being transferred
     */
    @Override
    public long transfer(InputStream input, OutputStream output, String filename, int mode,
                         long limit, long startByte) throws TransferException {

        TransferStream stream = selectStream(filename);
        return stream.transfer(input, output, filename, mode, limit, startByte);
    }

    //Selects the appropriate TransferStream implementation based on filename's Mime type
    private TransferStream selectStream(String filename) {

        return hasMatchingPrimaryType(filename)
                ? new ConvertingTransfer(connection)
                : new ByteTransfer(connection);
    }

    private boolean hasMatchingPrimaryType(String filename) {
        MimetypesFileTypeMap mimeMap = new MimetypesFileTypeMap();
        String mimeType = mimeMap.getContentType(filename);

        try {
            String primaryType = new MimeType(mimeType).getPrimaryType();
            return primaryType.equals(strings);
        }
        catch (MimeTypeParseException e) {
            return false;
        }
    }

}
