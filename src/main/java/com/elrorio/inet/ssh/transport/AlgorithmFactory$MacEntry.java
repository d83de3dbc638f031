package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.mac.NullMac;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory$MacEntry {
    public final String javaAlgorithm;
    public final int keyLength;
    private static final String noneName;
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
                    mask = 30;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 126;
                    break;
            }
            current[index] = (char)(c ^ mask);
        }
        String decoded = new String(result).intern();
        int i = length;
        noneName = decoded;
    }

    public AlgorithmFactory$MacEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
        this.factory = factory;
        this.javaAlgorithm = javaAlgorithm;
        this.keyLength = keyLength;
    }

    public Mac createMac(byte[] key) throws TransportException {
        boolean enabled = Message.enabled;
        Mac param = null;
        String javaAlgorithm = this.javaAlgorithm;
        Exception ex2;
        block2: {
            if (!enabled) {
                if (javaAlgorithm.equals(noneName)) {
                    return new NullMac();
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
                    param = javaAlgorithm != null ? Mac.getInstance(this.javaAlgorithm, AlgorithmFactory.providerOf(this.factory)) : Mac.getInstance(this.javaAlgorithm);
                } else {
                    param = Mac.getInstance(javaAlgorithm);
                }
                Mac m = param;
                this.initMac(m, key);
                return m;
            }
            catch (Exception ex) {
                ex2 = ex;
            }
        }
        throw new TransportException(ex2);
    }

    private void initMac(Mac mac, byte[] key) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, mac.getAlgorithm());
        mac.init(keySpec);
    }
}
