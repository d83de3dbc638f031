/*
 * Holds one key record as an immutable value: its algorithm name, encryption name, named string
 * comments and raw key pair bytes. decrypt and encrypt return new records and leave this one
 * unchanged. DSAFormat and RSAFormat parse getKeyPairData directly, so they need a record whose
 * data is not enciphered.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.io.Assertions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {

    public static final String NO_ENCRYPTION = "";

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        Assertions.checkNotNull(algorithm);
        Assertions.checkNotNull(encryptionAlgorithm);
        Assertions.checkNotNull(comments);
        Assertions.checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // Copying the map and the array keeps later changes to the caller's objects out of this
        // record, and getKeyPairData copies again on the way out.
        this.commentMap = new HashMap(comments);
        this.keyPairData = keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        // Encryption state comes only from the name: any value other than NO_ENCRYPTION, ignoring
        // case, counts as encrypted.
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getComment(String name) {
        // Returns null for a name that has no comment.
        return (String) commentMap.get(name);
    }

    public Iterator comments() {
        return commentMap.keySet().iterator();
    }

    public byte[] getKeyPairData() {
        return keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assertions.checkNotNull(cipherFactory);
        Assertions.checkNotNull(keyFactory);
        // An unencrypted record is returned as it is, so calling decrypt twice does no harm.
        if (!isEncrypted()) {
            return this;
        }
        try {
            byte[] decipheredKeyPairData = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory)
                    .doFinal(keyPairData);
            // The result is marked NO_ENCRYPTION and keeps the same algorithm and comments, and
            // any cipher or key failure becomes a FormatException carrying only the original
            // message.
            return new Record(algorithm, NO_ENCRYPTION, commentMap, decipheredKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory)
            throws FormatException {
        Assertions.checkNotEmpty(encryptionAlgorithm);
        Assertions.checkNotNull(cipherFactory);
        Assertions.checkNotNull(keyFactory);
        try {
            byte[] encipheredKeyPairData = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory)
                    .doFinal(keyPairData);
            return new Record(algorithm, encryptionAlgorithm, commentMap, encipheredKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        // The first label always follows the algorithm, and isEncrypted picks the second: index 2
        // when encrypted, 1 otherwise.
        return algorithm + labels[0] + labels[isEncrypted() ? 2 : 1];
    }

    private static final String LABEL_0 = "";
    private static final String LABEL_1 = "";
    private static final String LABEL_2 = "";

    private static final String[] labels = new String[] { LABEL_0, LABEL_1, LABEL_2 };

    private final byte[] keyPairData;
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map commentMap;
}
