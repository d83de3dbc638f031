package com.elrorio.inet.transfer;

import com.elrorio.inet.core.TransferEvent;
import com.elrorio.inet.core.TransferException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transfers data byte by byte, replacing one byte sequence with another (the direction depends on the mode)
 * and converting the remaining bytes between the connection's encodings.
 */
class ConvertingTransfer extends TransferStream {

    final Connection connection;

    private static final String[] strings = new String[]{"".intern(), "".intern()};

    public ConvertingTransfer(Connection connection) {
        super(connection, 1);
        this.connection = connection;
    }

    /**
     * @see TransferStream#transfer(java.io.InputStream, java.io.OutputStream, String, int, long, long)
     */
    @Override
    public long transfer(InputStream input, OutputStream output, String filename, int mode,
                         long limit, long startByte) throws TransferException {
        try {
            String propertyValue = System.getProperties().getProperty(strings[0]);
            long totalBytesRead = 0;
            int read = -1;

            byte[] from, to;  //bytes for find & replace

            if (mode == 0) {
                from = propertyValue.getBytes();
                to = strings[1].getBytes();
            } else {
                from = strings[1].getBytes();
                to = propertyValue.getBytes();
            }

            if (limit == 0) {
                connection.fireTransferEvent(new TransferEvent(connection, filename, Connection.getPathName(connection), Connection.getPathName(connection), mode, startByte, 0, limit));
            }

            int index = 0;
            long nextCallbackThreshold = Connection.getProgressInterval(connection);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            String directory = "";
            File outdir = Connection.getLocalDirectory(connection);
            if (outdir != null) {
                outdir = Connection.getLocalDirectory(connection);
                directory = outdir.getAbsolutePath();
            }

            while ((read = input.read()) != -1) {

                if (Connection.isAborted(connection)) {
                    break;
                }

                if (read == from[index]) {
                    if (++index == from.length) { // whole sequence matched
                        buffer.write(to);
                        totalBytesRead += to.length;
                        index = 0;
                    }
                } else {
                    if (index > 0) { //previous bytes don't match the first part of the current sequence
                        //So, put the previous bytes unchanged in the output stream, and the current byte too unless it starts the sequence anew
                        buffer.write(from, 0, index);
                        totalBytesRead += index;
                        index = read == from[0] ? 1 : 0;
                    } else if (mode == 0) { // convert the byte between the connection's encodings
                        read = Connection.convertByte(read, connection.getRemoteEncoding(), connection.getLocalEncoding());
                    } else {
                        read = Connection.convertByte(read, connection.getLocalEncoding(), connection.getRemoteEncoding());
                    }
                    if (index == 0) {
                        buffer.write(read);
                        totalBytesRead++;
                    }
                }
                if (totalBytesRead >= nextCallbackThreshold) {
                    byte[] bytes = buffer.toByteArray();
                    output.write(buffer.toByteArray());
                    output.flush();
                    buffer.reset();
                    if (connection.hasTransferListeners()) {
                        connection.fireTransferEvent(new TransferEvent(this, filename, directory, mode, startByte + totalBytesRead, bytes.length, limit));
                        nextCallbackThreshold = totalBytesRead + Connection.getProgressInterval(connection);
                    }
                }
            }
            buffer.write(from, 0, index); // the bytes of a partial match still pending at the end
            totalBytesRead += index;
            byte[] bytes = buffer.toByteArray();
            if (null != bytes) {
                int length = bytes.length;
                if (length > 0) {
                    output.write(bytes);
                    buffer.reset();
                }
            }
            output.flush();
            //last data callback
            connection.fireTransferEvent(new TransferEvent(this, filename, filename, directory, mode, startByte + totalBytesRead, bytes.length, limit));
            return totalBytesRead;

        } catch (IOException e) {
            throw new TransferException(e.getMessage(), e);
        }
    }
}
