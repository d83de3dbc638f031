/*
 * Builds the PGP processors, configuring each with the two settings held by the factory and, where
 * a private key is involved, a public-key algorithm tag looked up from the key's algorithm name.
 * Loading the class registers the BouncyCastle provider with java.security.Security and fills the
 * four algorithmNames entries in its static block, so both are in place before any instance
 * exists. Decryptor and verifier creation just forward their arguments, while encryptor, signer
 * and certifier creation go through algorithmCode, which maps a name to RSA_GENERAL, DSA or
 * ELGAMAL_ENCRYPT or rejects it.
 */
package com.elrorio.pgp;

import com.elrorio.pgp.Certifier;
import com.elrorio.pgp.Decryptor;
import com.elrorio.pgp.Encryptor;
import com.elrorio.pgp.PgpKeyException;
import com.elrorio.pgp.ProcessorFactory;
import com.elrorio.pgp.Signer;
import com.elrorio.pgp.Verifier;

import java.security.Security;

import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PgpFactory implements ProcessorFactory
{


    /**
     * Passed as hashAlgorithm to every PgpSigner this factory creates.
     */
    private final int signatureDigest;
    private final int cipherAlgorithm;
    /**
     * Filled by the static block: entries 0 to 2 are compared with key algorithm names in
     * algorithmCode, and entry 3 prefixes the rejection message.
     */
    private static final String[] algorithmNames;

    public PgpFactory(int signatureDigest, int cipherAlgorithm)
    {
        this.signatureDigest = signatureDigest;
        this.cipherAlgorithm = cipherAlgorithm;
    }

    public PgpFactory()
    {
        // Delegates with the fixed values 3 and 2 for signatureDigest and cipherAlgorithm.
        this(3, 2);
    }

    public Encryptor createEncryptor(PGPPublicKey publicKey, PGPPrivateKey privateKey, String signerUserId, boolean armor, boolean integrityCheck, boolean compress)
    {
        // Without a private key the fourth argument is 0 and algorithmCode is skipped, so no
        // lookup on a null key happens.
        return new PgpEncryptor(publicKey, cipherAlgorithm, privateKey, (privateKey != null) ? algorithmCode(privateKey.getKey().getAlgorithm()) : 0, signatureDigest, signerUserId, armor, integrityCheck, compress);
    }

    public Decryptor createDecryptor(PGPSecretKeyRing pgpSecretKeyRing, char[] pass, PGPPublicKeyRing pgpPublicKeyRing)
    {
        return new PgpDecryptor(pgpSecretKeyRing, pass, pgpPublicKeyRing);
    }

    public Signer createSigner(PGPPrivateKey privateKey, String signerUserId)
    {
        // privateKey must be non-null here, because its algorithm name is read before PgpSigner's
        // own null check runs.
        return new PgpSigner(privateKey, algorithmCode(privateKey.getKey().getAlgorithm()), signatureDigest, signerUserId);
    }

    public Verifier createVerifier(PGPPublicKeyRing keyRing)
    {
        return new PgpVerifier(keyRing);
    }

    public Certifier createCertifier(PGPPrivateKey privateKey) throws PgpKeyException
    {
        // A null privateKey fails with NullPointerException at getKey rather than in
        // PgpCertifier's check, and an unknown algorithm name escapes as IllegalArgumentException,
        // not PgpKeyException.
        return new PgpCertifier(privateKey, algorithmCode(privateKey.getKey().getAlgorithm()));
    }

    /**
     * Case-insensitive lookup in the order names[2], names[0], names[1]; with PgpFlags.flag false
     * the first match wins. For example, a name equal to names[0] but not names[2] returns DSA,
     * and a name matching none throws IllegalArgumentException whose message is names[3] followed
     * by the name.
     */
    private int algorithmCode(String name)
    {
        boolean flag = PgpFlags.flag;
        int matches = name.equalsIgnoreCase(algorithmNames[2]) ? 1 : 0;
        if(!flag) {
            if(matches != 0) {
                return PublicKeyAlgorithmTags.RSA_GENERAL;
            }

            matches = name.equalsIgnoreCase(algorithmNames[0]) ? 1 : 0;
        }

        if(!flag) {
            if(matches != 0) {
                return PublicKeyAlgorithmTags.DSA;
            }

            matches = name.equalsIgnoreCase(algorithmNames[1]) ? 1 : 0;
        }

        if(!flag) {
            if(matches == 0) {
                throw new IllegalArgumentException(algorithmNames[3] + name);
            }

            // matches is reused as the return value, holding the ElGamal tag returned below.
            matches = PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT;
        }

        return matches;
    }

    // XOR-decodes the string constants and registers the BouncyCastle provider
    static {

        // Each of the four blocks XORs its own literal with the same five-char key cycle and
        // stores the result at its own index.
        String[] names = new String[4];

        {
            char[] chars = "".toCharArray();
            int length = chars.length;

            for(int index = 0; length > index; ++index) {
                char key;
                switch(index % 5) {
                    case 0:
                        key = 'n';
                        break;
                    case 1:
                        key = '\u007f';
                        break;
                    case 2:
                        key = ',';
                        break;
                    case 3:
                        key = '\t';
                        break;
                    default:
                        key = '\u0016';
                }

                chars[index] = (char)(chars[index] ^ key);
            }

            names[0] = (new String(chars)).intern();
        }

        {
            char[] chars = "".toCharArray();
            int length = chars.length;

            for(int index = 0; length > index; ++index) {
                char key;
                switch(index % 5) {
                    case 0:
                        key = 'n';
                        break;
                    case 1:
                        key = '\u007f';
                        break;
                    case 2:
                        key = ',';
                        break;
                    case 3:
                        key = '\t';
                        break;
                    default:
                        key = '\u0016';
                }

                chars[index] = (char)(chars[index] ^ key);
            }

            names[1] = (new String(chars)).intern();
        }

        {
            char[] chars = "".toCharArray();
            int length = chars.length;

            for(int index = 0; length > index; ++index) {
                char key;
                switch(index % 5) {
                    case 0:
                        key = 'n';
                        break;
                    case 1:
                        key = '\u007f';
                        break;
                    case 2:
                        key = ',';
                        break;
                    case 3:
                        key = '\t';
                        break;
                    default:
                        key = '\u0016';
                }

                chars[index] = (char)(chars[index] ^ key);
            }

            names[2] = (new String(chars)).intern();
        }

        {
            char[] chars = "".toCharArray();
            int length = chars.length;

            for(int index = 0; length > index; ++index) {
                char key;
                switch(index % 5) {
                    case 0:
                        key = 'n';
                        break;
                    case 1:
                        key = '\u007f';
                        break;
                    case 2:
                        key = ',';
                        break;
                    case 3:
                        key = '\t';
                        break;
                    default:
                        key = '\u0016';
                }

                chars[index] = (char)(chars[index] ^ key);
            }

            names[3] = (new String(chars)).intern();
        }

        // The array is published only after all four entries are set.
        algorithmNames = names;
        // Runs once per class load; Security.addProvider leaves the provider list unchanged if a
        // provider with the same name is already installed.
        Security.addProvider(new BouncyCastleProvider());

    }
}
