/*
 * Checks a detached signature against data using keys from one public key ring. readSignature
 * decodes the signature bytes, armored or binary, unwraps one compressed layer if present, takes
 * the first signature in the list and binds it to the ring key whose ID it names. verify then
 * streams every data byte into that signature and fails if the check does not pass. Exceptions
 * from any step, including the failed check, are passed through IOUtils.wrap.
 */
package com.elrorio.pgp;

import com.elrorio.io.Assertions;
import com.elrorio.io.IOUtils;
import com.elrorio.pgp.Verifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPObjectFactory;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;

public class PgpVerifier implements Verifier
{


    private final PGPPublicKeyRing keyRing;
    /**
     * Set by the static block: texts[0] is the provider name given to initVerify, texts[1] the
     * message for a failed check.
     */
    private static final String[] texts;

    public PgpVerifier(PGPPublicKeyRing keyRing)
    {
        Assertions.notNull(keyRing);

        this.keyRing = keyRing;
    }

    public void verify(InputStream origin, byte[] signature) throws IOException
    {
        int ch;
        boolean flag = PgpFlags.flag;
        try {
            PGPSignature sig = readSignature(signature);
            // Data is fed one byte at a time until end of stream; origin is not closed.
            while ((ch = origin.read()) >= 0) {
                sig.update((byte) ch);
                if(flag) {
                    return;
                }
            }

            // verify() is called only after all bytes are in; a mismatch raises IOException with
            // texts[1], which then also passes through the catch below.
            if(!sig.verify()) {
                throw new IOException(texts[1]);
            }
        } catch (Exception e) {
            throw IOUtils.wrap(e);
        }
    }

    public void verify(byte[] origin, byte[] signature) throws IOException
    {
        verify(new ByteArrayInputStream(origin), signature);
    }

    protected PGPSignature readSignature(byte[] signature) throws Exception
    {
        PGPSignatureList sigList;
        boolean flag = PgpFlags.flag;

        ByteArrayInputStream in = new ByteArrayInputStream(signature);
        // getDecoderStream detects ASCII armor and strips it, so armored and raw signature bytes
        // are both accepted.
        PGPObjectFactory pgpFact = new PGPObjectFactory(PGPUtil.getDecoderStream(in));
        Object o = pgpFact.nextObject();

        if(!flag) {
            // A compressed packet is opened once and its first object taken as the signature list;
            // any other object fails the cast with ClassCastException, which verify wraps.
            if (o instanceof PGPCompressedData) {
                PGPCompressedData compressed = (PGPCompressedData) o;
                sigList = (PGPSignatureList) new PGPObjectFactory(compressed.getDataStream()).nextObject();
            } else {
                sigList = (PGPSignatureList) o;
            }
        } else {
            sigList = (PGPSignatureList) o;
        }

        // Only the first signature is used; any further signatures in the list are ignored.
        PGPSignature sig = sigList.get(0);
        // The verifying key is found by the key ID recorded in the signature, so only keys in this
        // ring can be matched.
        sig.initVerify(keyRing.getPublicKey(sig.getKeyID()), texts[0]);

        return sig;
    }

    // XOR-decodes the string constants
    static {
        String[] values = new String[2];

        {
            char[] chars = "".toCharArray();
            int length = chars.length;

            for(int index = 0; length > index; ++index) {
                char key;
                // Key chosen by index modulo 5, e.g. index 1 uses 'n' and index 6 reuses it.
                switch(index % 5) {
                    case 0:
                        key = '+';
                        break;
                    case 1:
                        key = 'n';
                        break;
                    case 2:
                        key = '$';
                        break;
                    case 3:
                        key = 'v';
                        break;
                    default:
                        key = '\\';
                }

                chars[index] = (char)(chars[index] ^ key);
            }

            values[0] = (new String(chars)).intern();
        }

        {
            char[] chars = "".toCharArray();
            int length = chars.length;

            for(int index = 0; length > index; ++index) {
                char key;
                switch(index % 5) {
                    case 0:
                        key = '+';
                        break;
                    case 1:
                        key = 'n';
                        break;
                    case 2:
                        key = '$';
                        break;
                    case 3:
                        key = 'v';
                        break;
                    default:
                        key = '\\';
                }

                chars[index] = (char)(chars[index] ^ key);
            }

            values[1] = (new String(chars)).intern();
        }

        // Published only after both entries are filled.
        texts = values;
    }
}
