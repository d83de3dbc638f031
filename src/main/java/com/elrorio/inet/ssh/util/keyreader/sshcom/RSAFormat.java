/*
 * Turns a record's key pair bytes into RSA public and private specs built only from the modulus
 * and the two exponents. The bytes hold one length-prefixed string of mpints, read in order.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {

    @Override
    protected String getAlgorithm() {
        return ALGORITHM;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        DataReader keyPairData = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));

        // The stored order is public exponent, private exponent, then modulus, while both spec
        // constructors take the modulus first.
        BigInteger publicExponent = keyPairData.readMpint();
        BigInteger privateExponent = keyPairData.readMpint();
        BigInteger commonModulus = keyPairData.readMpint();
        return new KeyPairSpec(
            ALGORITHM,
            new RSAPublicKeySpec(commonModulus, publicExponent),
            new RSAPrivateKeySpec(commonModulus, privateExponent));
    }

    private static final String ALGORITHM = "";
}
