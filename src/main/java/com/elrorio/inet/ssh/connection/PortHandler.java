package com.elrorio.inet.ssh.connection;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler for channel open requests in which the remote ssh server
 * forwards a port to this client
 */
public class PortHandler implements ChannelRequestHandler {

    public static final String CHANNEL_TYPE;
    private static String notFoundPrefix;
    private final List ports = Collections.synchronizedList(new ArrayList());

    static {
        char[] data = "".toCharArray();
        int size = data.length;
        for (int i = 0; i < size; i++) {
            char tmp = data[i];
            char xiper = 0;
            {
                switch (i % 5) {
                    case 0:
                        xiper = (char) ',';
                        break;
                    case 1:
                        xiper = (char) 'x';
                        break;
                    case 2:
                        xiper = (char) '\021';
                        break;
                    case 3:
                        xiper = (char) '\034';
                        break;
                    default:
                        xiper = (char) '&';
                        break;
                }

            }
            data[i] = (char) (tmp ^ xiper);
        }
        String s1 = new String(data);
        s1 = s1.intern();
        notFoundPrefix = s1;
        char[] data16 = "".toCharArray();
        int size1 = data16.length;
        for (int i1 = 0; i1 < size1; i1++) {
            char tmp15 = data16[i1];
            char xiper17 = 0;
            {
                switch (i1 % 5) {
                    case 0:
                        xiper17 = (char) ',';
                        break;
                    case 1:
                        xiper17 = (char) 'x';
                        break;
                    case 2:
                        xiper17 = (char) '\021';
                        break;
                    case 3:
                        xiper17 = (char) '\034';
                        break;
                    default:
                        xiper17 = (char) '&';
                        break;
                }

            }
            data16[i1] = (char) (tmp15 ^ xiper17);
        }
        String string1 = new String(data16);
        string1 = string1.intern();
        CHANNEL_TYPE = string1;

    }

    public Message handle(SshMsgChannelOpen request, Connection connection) {
        Message response = null;
        try {
            int port = readPortNumber(request);
            RemotePort remote = findPort(port);
            response = remote.handle(request);
        } catch (Exception t) {
            response = new SshMsgChannelOpenFailure(request.getSenderChannel(),
                    1L, "", "");
        }
        return response;
    }

    private int readPortNumber(SshMsgChannelOpen sessionOpen) throws IOException {
        int port = 0;
        ByteArrayInputStream bis = new ByteArrayInputStream(
                sessionOpen.getData());
        // reading address
        SshString.readStringFrom(bis);
        // reading port
        port = SshUint32.readIntFrom(bis);
        return port;
    }

    /**
     * Finds port handler by port number
     *
     * @param port the port number to look up
     * @return the registered handler for the port
     * @throws ConnectionException if no handler is registered for the port
     */
    private RemotePort findPort(int port) throws ConnectionException {
        synchronized (ports) {
            for (final Object entry : ports) {
                RemotePort current = (RemotePort) entry;
                if (port == current.getPort())
                    return current;
            }
        }
        throw new ConnectionException(notFoundPrefix
                + port);
    }

    /**
     * Finds or creates Remote port handler
     *
     * @param address the address to forward to
     * @param port the port number
     * @param connection the connection the handler belongs to
     * @return Returns existing or creates and adds new Remote port handler
     * @throws IOException
     * @throws ConnectionException
     */
    public synchronized RemotePort getPortFor(InetAddress address, int port,
                                 Connection connection) throws IOException,
            ConnectionException {
        RemotePort remote;
        try {
            remote = findPort(port);
        } catch (ConnectionException e) {
            // no handler registered for this port yet
            remote = null;
        }
        if (remote == null) {
            remote = new RemotePort(address, port, connection);
            addPort(remote);
        }
        return remote;
    }

    /**
     * Adds remote port handler
     *
     * @param port the port handler to add
     */
    private void addPort(RemotePort port) {
        Assertions.notNull(port);
        ports.add(port);
    }

    /**
     * Removes remote port handler
     *
     * @param port the port handler to remove
     */
    public void removePort(RemotePort port) {
        Assertions.notNull(port);
        ports.remove(port);
    }

}
