/*
 * Encrypts data for a public key by piping it through PgpEncryptingStream, which receives every
 * setting held here plus a literal-data name, a length hint and the current time. The three public
 * entry points differ only in where bytes come from and go: files named after the source file, a
 * byte array collected in memory, or caller streams, the latter two using the fixed defaultName.
 * All three funnel into process and wrap any failure in EncryptionException.
 */
package com.elrorio.pgp;

import com.elrorio.io.Assertions;
import com.elrorio.io.IOUtils;
import com.elrorio.pgp.EncryptionException;
import com.elrorio.pgp.Encryptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;

public class PgpEncryptor implements Encryptor
{


    private final PGPPublicKey publicKey;
    private final int cipherAlgorithm;
    private final PGPPrivateKey privateKey;
    private final int hashAlgorithm;
    private final int compressionAlgorithm;
    private final String signerUserId;
    private final boolean armor;
    private final boolean integrityCheck;
    private final boolean compress;
    /**
     * Literal-data name used when there is no source file; assigned once by the static block.
     */
    private static final String defaultName;



    /**
     * Only signerUserId is checked for null; publicKey and privateKey are stored as given, and
     * PgpFactory passes a null privateKey through when no signing key is supplied.
     */
    public PgpEncryptor(PGPPublicKey publicKey, int cipherAlgorithm, PGPPrivateKey privateKey, int hashAlgorithm, int compressionAlgorithm, String signerUserId, boolean armor, boolean integrityCheck, boolean compress)
    {
        this.publicKey = publicKey;
        this.cipherAlgorithm = cipherAlgorithm;
        this.privateKey = privateKey;
        this.hashAlgorithm = hashAlgorithm;
        this.compressionAlgorithm = compressionAlgorithm;
        Assertions.notNull(signerUserId);
        this.signerUserId = signerUserId;
        this.armor = armor;
        this.integrityCheck = integrityCheck;
        this.compress = compress;
    }

    public void encryptFile(File source, File target) throws EncryptionException
    {
        // Declared outside the try so finally can close whichever streams were opened; if opening
        // the source fails, both are still null when passed to closeQuietly.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            // The source file's own name is recorded, not the target's.
            process(in, out, source.getName());
        } catch (Exception e) {
            throw new EncryptionException(e);
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    public byte[] encrypt(byte[] plain) throws EncryptionException
    {
        try {
            ByteArrayInputStream plainStream = new ByteArrayInputStream(plain);
            ByteArrayOutputStream encryptedStream = new ByteArrayOutputStream();
            process(plainStream, encryptedStream, defaultName);
            // toByteArray runs only after process has closed the encrypting stream, so everything
            // written during close is included.
            return encryptedStream.toByteArray();
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    public void encrypt(InputStream in, OutputStream out) throws EncryptionException
    {
        try {
            // in is not closed by this method; closing it stays with the caller.
            process(in, out, defaultName);
        } catch (Exception e) {
            throw new EncryptionException(e);
        }
    }

    protected void process(InputStream in, OutputStream out, String fileName) throws Exception
    {
        boolean flag = PgpFlags.flag;
        // in.available() serves as the length hint: for a ByteArrayInputStream it is exactly the
        // remaining byte count, e.g. 1024 for a fresh 1024-byte array, while for other streams it
        // may only be an estimate.
        PgpEncryptingStream encryptingStream = new PgpEncryptingStream(out, cipherAlgorithm, publicKey,
            privateKey, hashAlgorithm, compressionAlgorithm, signerUserId, fileName, in.available(), new Date(), armor, integrityCheck, compress);
        IOUtils.copy(in, encryptingStream);
        // Close comes after the whole copy, and encrypt(byte[]) reads its buffer only once this
        // returns.
        encryptingStream.close();
        if (Assertions.mode != 0) {
            PgpFlags.flag = !flag;
        }
    }

    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char key;
            switch(index % 5) {
                case 0:
                    key = ']';
                    break;
                case 1:
                    key = '\'';
                    break;
                case 2:
                    key = 'k';
                    break;
                case 3:
                    key = '\u001e';
                    break;
                default:
                    key = 'T';
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        defaultName = (new String(chars)).intern();
    }
}
