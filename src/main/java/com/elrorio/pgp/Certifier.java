/*
 * Certifies a public key and returns the resulting key, or throws CertificationException.
 */
package com.elrorio.pgp;

import org.bouncycastle.openpgp.PGPPublicKey;

public interface Certifier {
   PGPPublicKey certify(PGPPublicKey key) throws CertificationException;
}
