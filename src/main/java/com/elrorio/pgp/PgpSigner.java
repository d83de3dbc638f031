/*
 * Produces detached binary-document signatures: sign builds a generator for the held key,
 * algorithm tags and provider, feeds it every byte of the input, then encodes the finished
 * signature, ASCII-armored when asked. When a signer user ID is set, it goes into the hashed
 * subpackets as a non-critical signer-user-ID entry. The byte-array overload wraps the array in a
 * stream and takes the same path, and any failure comes back as a plain IOException.
 */
package com.elrorio.pgp;

import com.elrorio.io.Assertions;
import com.elrorio.io.IOUtils;
import com.elrorio.pgp.Signer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;

public class PgpSigner implements Signer
{


    private final PGPPrivateKey privateKey;
    private final int keyAlgorithm;
    private final int hashAlgorithm;
    private final String signerUserId;
    private static final String provider;

    /**
     * Only privateKey is checked; a null signerUserId is allowed and just leaves out the user-ID
     * subpacket.
     */
    public PgpSigner(PGPPrivateKey privateKey, int keyAlgorithm, int hashAlgorithm, String signerUserId)
    {
        Assertions.notNull(privateKey);

        this.privateKey = privateKey;
        this.keyAlgorithm = keyAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
        this.signerUserId = signerUserId;
    }

    public byte[] sign(InputStream origin, boolean armor) throws IOException
    {
        try {
            PGPSignatureGenerator generator = createGenerator();
            feedStream(origin, generator);
            return encodeSignature(generator, armor);
        } catch (Exception e) {
            // The new IOException carries no message or cause, so the original exception is not
            // passed on.
            throw new IOException();
        }
    }

    public byte[] sign(byte[] origin, boolean armor) throws IOException
    {
        return sign(new ByteArrayInputStream(origin), armor);
    }

    protected PGPSignatureGenerator createGenerator() throws NoSuchAlgorithmException, NoSuchProviderException, PGPException
    {
        PGPSignatureGenerator generator = new PGPSignatureGenerator(keyAlgorithm, hashAlgorithm, provider);
        boolean flag = PgpFlags.flag;
        if(!flag) {
            // BINARY_DOCUMENT makes the signature cover the exact bytes fed in, with no
            // line-ending normalisation.
            generator.initSign(PGPSignature.BINARY_DOCUMENT, privateKey);

            if(signerUserId != null) {
                PGPSignatureSubpacketGenerator subpackets = new PGPSignatureSubpacketGenerator();
                // false marks the subpacket as non-critical, so verifiers that do not understand
                // it can still accept the signature.
                subpackets.setSignerUserID(false, signerUserId);
                generator.setHashedSubpackets(subpackets.generate());
            }
        }

        return generator;
    }

    protected void feedStream(InputStream origin, PGPSignatureGenerator generator) throws IOException, SignatureException
    {
        int ch;
        boolean flag = PgpFlags.flag;
        // Reads one byte at a time until read returns -1; origin is not closed here.
        while((ch = origin.read()) != -1) {
            generator.update((byte) ch);
            if(flag) {
                break;
            }
        }
    }

    protected byte[] encodeSignature(PGPSignatureGenerator generator, boolean armor) throws Exception
    {
        ByteArrayOutputStream pureStream = new ByteArrayOutputStream();
        // With armor, the packet stream writes through an ArmoredOutputStream into pureStream;
        // without it, straight into pureStream.
        BCPGOutputStream encodedStream = new BCPGOutputStream(armor ? new ArmoredOutputStream(pureStream) : pureStream);
        generator.generate().encode(encodedStream);
        // Closing before toByteArray lets an armored stream write its trailer into pureStream, and
        // the ByteArrayOutputStream itself needs no closing.
        IOUtils.closeQuietly(encodedStream);
        return pureStream.toByteArray();
    }

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char key;
            // Key chosen by index modulo 5, e.g. index 4 uses '<' and index 5 starts again with
            // 'b'.
            switch(index % 5) {
                case 0:
                    key = 'b';
                    break;
                case 1:
                    key = '4';
                    break;
                case 2:
                    key = '8';
                    break;
                case 3:
                    key = '/';
                    break;
                default:
                    key = '<';
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        provider = (new String(chars)).intern();
    }
}
