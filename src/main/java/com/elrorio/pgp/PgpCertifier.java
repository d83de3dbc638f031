/*
 * Certifies another public key with the held private key. certify takes the key's first user ID,
 * builds a positive-certification signature generator over SHA-1 with an empty hashed subpacket
 * set, and signs that user ID together with the key. It returns the key with the new certification
 * attached, and every failure along that path surfaces as CertificationException.
 */
package com.elrorio.pgp;

import com.elrorio.io.Assertions;
import com.elrorio.pgp.CertificationException;
import com.elrorio.pgp.Certifier;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;

public class PgpCertifier implements Certifier
{


    private final PGPPrivateKey privateKey;
    /**
     * Public-key algorithm tag handed to the signature generator; it has to agree with the
     * algorithm of privateKey for signing to succeed.
     */
    private final int keyAlgorithm;
    /**
     * Provider name for the generator, assigned once by the static block below.
     */
    private static final String provider;

    public PgpCertifier(PGPPrivateKey privateKey, int keyAlgorithm)
    {
        Assertions.notNull(privateKey);

        this.privateKey = privateKey;
        this.keyAlgorithm = keyAlgorithm;
    }

    public PGPPublicKey certify(PGPPublicKey key) throws CertificationException
    {
        try {
            // Only the first user ID is certified; a key with no user IDs makes next() throw, and
            // the catch turns that into CertificationException.
            String userId = key.getUserIDs().next().toString();
            PGPSignature signature = createGenerator().generateCertification(userId, key);
            return PGPPublicKey.addCertification(key, userId, signature);
        } catch (Exception e) {
            throw new CertificationException(e);
        }
    }

    private PGPSignatureGenerator createGenerator() throws Exception
    {
        PGPSignatureGenerator sigGen = new PGPSignatureGenerator(keyAlgorithm, HashAlgorithmTags.SHA1, provider);
        sigGen.initSign(PGPSignature.POSITIVE_CERTIFICATION, privateKey);
        sigGen.setHashedSubpackets(createSubpackets());
        return sigGen;
    }

    private PGPSignatureSubpacketVector createSubpackets()
    {
        // A fresh subpacket generator with nothing set yields an empty vector, so no caller-chosen
        // hashed subpackets are added.
        PGPSignatureSubpacketGenerator subpacketGen = new PGPSignatureSubpacketGenerator();
        return subpacketGen.generate();
    }

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char key;
            // Each char is XORed with one of five key chars picked by index modulo 5, e.g. index 7
            // gives 7 % 5 = 2 and key 'P'; XORing with the same key twice restores the input.
            switch(index % 5) {
                case 0:
                    key = ';';
                    break;
                case 1:
                    key = '\u0017';
                    break;
                case 2:
                    key = 'P';
                    break;
                case 3:
                    key = '2';
                    break;
                default:
                    key = '\u0014';
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        provider = (new String(chars)).intern();
    }
}
