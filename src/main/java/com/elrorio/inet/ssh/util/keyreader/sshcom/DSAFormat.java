/*
 * Turns a record's key pair bytes into a DSA public and private spec pair. The bytes hold one
 * length-prefixed string whose contents are a run of mpints, and DataReader reads them strictly in
 * order.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {

    @Override
    protected String getAlgorithm() {
        return ALGORITHM;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The outer reader only unwraps the length-prefixed string, and every key value comes from
        // this inner buffer, so too short a buffer fails with an IOException.
        DataReader keyPairData = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));

        // the leading value is not used
        keyPairData.readMpint();
        // The stored order is p, g, q, then y and x, while the spec constructors take p, q, g, so
        // the arguments below are rearranged.
        BigInteger primeP = keyPairData.readMpint();
        BigInteger baseG = keyPairData.readMpint();
        BigInteger primeQ = keyPairData.readMpint();
        BigInteger valueY = keyPairData.readMpint();
        BigInteger valueX = keyPairData.readMpint();
        return new KeyPairSpec(
            ALGORITHM,
            new DSAPublicKeySpec(valueY, primeP, primeQ, baseG),
            new DSAPrivateKeySpec(valueX, primeP, primeQ, baseG));
    }

    private static final String ALGORITHM = "";
}
