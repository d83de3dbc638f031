package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * Rebuilds a DSA key pair from a decoded key record. OpenSSHFormat parses the text and decrypts it
 * if needed, then calls restoreKeyPair here. That method walks the tagged integer fields with
 * DataReader and wraps the parameters in public and private key specs. getAlgorithm supplies the
 * name used for the marker lines and for the resulting KeyPairSpec.
 */
public class DSAFormat extends OpenSSHFormat {
    private static final String algorithm;

    static {
        // XOR-decodes the string constant.
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mod = i % 5;
            int key = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? 124 : 111) : 10) : 121) : 95;
            chars[i] = (char) (chars[i] ^ key);
        }
        algorithm = new String(chars).intern();
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        int flag = OpenSSHFormat.flag;
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // Each readByte before a length or integer consumes a tag byte whose value is never
        // checked. The first length is the outer sequence header, and the first integer is read
        // only to skip it.
        reader.readByte();
        reader.readLength();
        reader.readByte();
        reader.readBigInteger();
        reader.readByte();
        BigInteger p = reader.readBigInteger();
        reader.readByte();
        BigInteger q = reader.readBigInteger();
        reader.readByte();
        BigInteger g = reader.readBigInteger();
        reader.readByte();
        BigInteger y = reader.readBigInteger();
        reader.readByte();
        BigInteger x = reader.readBigInteger();
        // The fields must come in the order p, q, g, y, x. The public spec gets y, the private
        // spec gets x, and both share p, q and g.
        KeyPairSpec spec = new KeyPairSpec(algorithm, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
        if (flag != 0) {
            Assertions.counter = ++Assertions.counter;
        }
        return spec;
    }

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }
}
