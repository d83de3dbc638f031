package com.elrorio.inet.ssh.transport;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$CipherEntry {
    public final String javaAlgorithm;
    public final int keyLength;
    public final int blockLength;
    private static final String[] strings;
    final AlgorithmFactory factory;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] current = result;
            int index = i;
            char c = current[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 118;
                    break;
                default:
                    mask = 104;
                    break;
            }
            current[index] = (char)(c ^ mask);
        }
        String decoded = new String(result).intern();
        int i = length;
        char[] chars2 = "".toCharArray();
        int length1 = chars2.length;
        char[] result2 = chars2;
        for (int i1 = 0; (length1 = length1) > i1; i1++) {
            char[] current2 = result2;
            int index2 = i1;
            char c = current2[index2];
            int mask2;
            switch (i1 % 5) {
                case 0:
                    mask2 = 15;
                    break;
                case 1:
                    mask2 = 100;
                    break;
                case 2:
                    mask2 = 96;
                    break;
                case 3:
                    mask2 = 118;
                    break;
                default:
                    mask2 = 104;
                    break;
            }
            current2[index2] = (char)(c ^ mask2);
        }
        String decoded2 = new String(result2).intern();
        int i1 = length1;
        strings = new String[]{decoded, decoded2};
    }

    public AlgorithmFactory$CipherEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
        this.factory = factory;
        this.javaAlgorithm = javaAlgorithm;
        this.keyLength = keyLength;
        this.blockLength = this.computeBlockLength();
    }

    public Cipher createCipher(byte[] key, byte[] iv, int mode) throws TransportException {
        boolean enabled = Message.enabled;
        Cipher param = null;
        String javaAlgorithm = this.javaAlgorithm;
        Exception ex2;
        block2: {
            if (!enabled) {
                if (javaAlgorithm.equals(strings[1])) {
                    return new NullCipher();
                }
                try {
                    javaAlgorithm = AlgorithmFactory.providerOf(this.factory);
                }
                catch (Exception ex) {
                    ex2 = ex;
                    break block2;
                }
            }
            try {
                if (!enabled) {
                    param = javaAlgorithm != null ? Cipher.getInstance(this.javaAlgorithm, AlgorithmFactory.providerOf(this.factory)) : Cipher.getInstance(this.javaAlgorithm);
                } else {
                    param = Cipher.getInstance(javaAlgorithm);
                }
                Cipher c = param;
                this.initCipher(c, mode, key, iv);
                return c;
            }
            catch (Exception ex) {
                ex2 = ex;
            }
        }
        throw new TransportException(ex2);
    }

    private int computeBlockLength() {
        boolean enabled = Message.enabled;
        Cipher param = null;
        String javaAlgorithm = this.javaAlgorithm;
        Exception ex2;
        block2: {
            if (!enabled) {
                if (javaAlgorithm.equals(strings[1])) {
                    return new NullCipher().getBlockSize();
                }
                try {
                    javaAlgorithm = AlgorithmFactory.providerOf(this.factory);
                }
                catch (Exception exception) {
                    ex2 = exception;
                    break block2;
                }
            }
            try {
                if (!enabled) {
                    param = javaAlgorithm != null ? Cipher.getInstance(this.javaAlgorithm, AlgorithmFactory.providerOf(this.factory)) : Cipher.getInstance(this.javaAlgorithm);
                } else {
                    param = Cipher.getInstance(javaAlgorithm);
                }
                Cipher c = param;
                return c.getBlockSize();
            }
            catch (Exception ex) {
                ex2 = ex;
            }
        }
        throw new IllegalArgumentException(strings[0] + this.javaAlgorithm);
    }

    private void initCipher(Cipher cipher, int mode, byte[] key, byte[] iv) throws Exception {
        String algorithmName = cipher.getAlgorithm().toUpperCase();
        int index = algorithmName.indexOf(47);
        if (index > 0) {
            algorithmName = algorithmName.substring(0, index);
        }
        SecretKeySpec keySpec = new SecretKeySpec(key, algorithmName);
        cipher.init(mode, keySpec, AlgorithmFactory.getIvlessAlgorithms().contains(algorithmName) ? null : new IvParameterSpec(iv));
    }
}
