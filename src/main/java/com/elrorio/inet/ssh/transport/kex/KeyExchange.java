package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.ssh.transport.KeyCreator;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.io.Assertions;

import java.io.IOException;
import java.security.KeyPair;

/**
 * An abstraction of a key exchange algorithm.
 */
public abstract class KeyExchange {

    public static  int usageCount;

    protected final Transport transport;
    protected final String algorithm;

    protected KeyExchange(String algorithm, Transport transport) {
        Assertions.notNull(algorithm);
        Assertions.notNull(transport);
        this.algorithm = algorithm;
        this.transport = transport;
    }


    /**
     * Returns the algorithm implemented by this object.
     */
    public String getAlgorithm() {
        return (algorithm);
    }


    /**
     * The client part of the key exchange.
     */
    public abstract KeyCreator
    runClient(boolean verifySignature, KeyFormat keyFormat)
            throws IOException;


    /**
     * The server part of the key exchange.
     */
    public abstract KeyCreator runServer(KeyPair hostKey, KeyFormat keyFormat)
            throws IOException;

}
