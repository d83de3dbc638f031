/*
 * Opens a socket for a session through a SocketConnector, which may go through a proxy, optionally
 * wraps it in SSL, and attaches it to the client session. The ready flag decides whether the
 * command for the destination is issued before the socket is opened or after it is attached. If
 * the first host cannot be reached, one retry goes to the fallback host with the same port,
 * timeout and proxy, and the shared session's host is switched to it.
 */
package com.elrorio.inet.transfer;

import com.elrorio.inet.core.TransferException;
import com.elrorio.inet.socket.SocketConnector;

import java.io.IOException;
import java.net.Socket;

class ClientConnection implements SocketProvider {
    private SocketConnector endpoint;
    private final boolean useSsl;
    private String fallbackHost;
    private String proxyHost, proxyUser, proxyPassword, proxyDomain;
    private int proxyPort;
    private Session session;
    /**
     * Set by the constructor and by setReady, and read on each connect call to choose the order of
     * command and socket.
     */
    private boolean ready = false;
    final Session client;
    
    private static final String[] strings = new String[]{"".intern(), "".intern()};

    public ClientConnection(Session client, Session session, String destination, String fallbackHost, int port, int timeout, boolean useSsl, boolean ready) {
        this.client = client;
        this.session = session;
        endpoint = new SocketConnector(destination, port, timeout);
        this.useSsl = useSsl;
        this.fallbackHost = fallbackHost;
        this.ready = ready;
    }

    public ClientConnection(Session client, Session session, String destination, String fallbackHost, int port, int timeout, boolean useSsl,
                            boolean ready, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String proxyDomain) {
        this.client = client;
        this.session = session;
        endpoint = new SocketConnector(destination, port, timeout, proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
        // The proxy settings are kept so that a connector for the fallback host can be built with
        // the same proxy.
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        this.proxyDomain = proxyDomain;
        this.useSsl = useSsl;
        this.fallbackHost = fallbackHost;
        this.ready = ready;
    }

    public Socket connect(String destination) throws TransferException {

        // Every exception is rethrown as TransferException with its message, and finishConnect
        // runs on both success and failure.
        try {
            if( !ready ) {
                client.issueCommand(destination);
            }
            Socket socket = openSocket();
            if(useSsl) {
                // Wrapping before attachSocket means the client session holds the SSL socket, not
                // the plain one.
                socket = Session.wrapSocket(client, socket, true);
            }

            Session.attachSocket(client, socket);
            if(ready) {
                client.issueCommand(destination);
            }
            return socket;
        }
        catch (Exception e) {
            throw new TransferException(e.getMessage(), e);
        }
        finally {
            client.finishConnect();
        }
    }

    private Socket openSocket() throws TransferException {
        try {
            endpoint.setSocketFactory(Session.getSocketFactory(client));
            endpoint.setBindAddress(Session.getBindAddress(client));

            return endpoint.createSocket();
        }
        catch(IOException ioEx) {
            // Fall back to the other host if connecting to the first one failed
            if(endpoint.getHost().equals(fallbackHost)) {
                throw new TransferException(strings[1] + endpoint.getHost(), ioEx);
            }
            
            Session.getLog(client).debug(strings[1] + endpoint.getHost() + strings[0] + fallbackHost);
            
            // The session's host changes before the retry, so it stays on the fallback host even
            // if that connection also fails.
            session.host = fallbackHost;

            Socket socket = null;
            try {
                endpoint = proxyHost == null ? new SocketConnector(fallbackHost, endpoint.getPort(), endpoint.getTimeout())
                        : new SocketConnector(fallbackHost, endpoint.getPort(), endpoint.getTimeout(), proxyHost, proxyPort, proxyUser, proxyPassword, proxyDomain);
                endpoint.setSocketFactory(Session.getSocketFactory(client));
                endpoint.setBindAddress(Session.getBindAddress(client));

                socket = endpoint.createSocket();
            }
            catch (Exception e) {
                // The thrown exception carries the second failure's message but has the first
                // IOException as its cause.
                throw new TransferException(e.getMessage(), ioEx);
            }

            return socket;
        }
    }

    public void release() {
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean getReady() {
        return this.ready;
    }
}
