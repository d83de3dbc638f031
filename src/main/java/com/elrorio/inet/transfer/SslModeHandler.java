/*
 * Handles the SSL variant of a transfer mode. openSession opens a secure session over the endpoint
 * and applies the connection's session settings. transfer checks the replies, then runs the base
 * transfer and requests protection level 'P'. Unlike the other handlers, it sends no command first
 * and does not fall back to 'C'.
 */
package com.elrorio.inet.transfer;

import com.elrorio.inet.core.TransferException;
import com.elrorio.inet.socket.SocketConnector;
import com.elrorio.io.Logger;

import javax.net.ssl.SSLContext;

class SslModeHandler extends TransferMode {

    private static final String strings = "".intern();

    @Override
    public Session openSession(Connection conn, SocketConnector endpoint, SSLContext sslContext, String[] cipherSuites, Logger logger) throws TransferException {
        Session dataSession = Session.openSecure(conn, endpoint, sslContext, cipherSuites, logger);
        dataSession.applySessionSettings(conn.getSessionSettings());
        return dataSession;
    }

    @Override
    public void transfer(Session session, String srcFile, String srcDir, String destDir) throws TransferException {
        boolean success = true;
        Reply reply = session.readReply();

        if (null != reply) {
            reply = session.readReply();
            success = reply.isPositive();
        }
        if (success) {
            super.transfer(session, srcFile, srcDir, destDir);
            // A TransferException from either protection step is swallowed, so the transfer still
            // completes when the level is refused.
            try {
                session.prepareDataProtection();
                session.setDataProtection('P');
            } catch (TransferException ex) {
                // a rejected protection level is ignored here
            }
        } else {
            throw new TransferException(strings);
        }
    }
}
