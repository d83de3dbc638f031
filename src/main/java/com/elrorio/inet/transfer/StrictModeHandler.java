/*
 * Sends a fixed command and checks the replies. On success it runs the base transfer and then sets
 * data protection, trying 'P' before 'C'. A negative reply ends in TransferException.
 */
package com.elrorio.inet.transfer;

import com.elrorio.inet.core.TransferException;

class StrictModeHandler extends TransferMode {

    private static final String[] strings = new String[]{"".intern(), "".intern()};

    @Override
    public void transfer(Session session, String srcFile, String srcDir, String destDir) throws TransferException {
        session.sendCommand(strings[0]);
        boolean success = true;
        Reply reply = session.readReply();

        if (null != reply) {
            reply = session.readReply();
            success = reply.isPositive();
        }
        if (success) {
            super.transfer(session, srcFile, srcDir, destDir);

            // prepareDataProtection runs outside the try, so its failure propagates. Only a
            // rejected 'P' leads to the 'C' retry, and a failure of that retry also propagates.
            session.prepareDataProtection();
            try {
                session.setDataProtection('P');
            } catch (TransferException ex) {
                session.setDataProtection('C');  // fall back when 'P' is rejected
            }
        } else {
            throw new TransferException(strings[1]);
        }
    }
}
