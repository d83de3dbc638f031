/*
 * Holds the mutable settings of one SSH transport: the logging level and stream, whether MACs and
 * server key signatures are checked, the identification strings, a key map, the algorithm factory
 * and the host key verifier. createLogger and createProtocolVersion build new objects from the
 * values set at the moment of the call, so setters must run before them to take effect. The two
 * version defaults come from a static table that is decoded once when the class is initialized.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.io.SettingsStore;
import com.elrorio.inet.ssh.util.HostKeyVerifier;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TransportConfiguration {
    private SettingsStore   loggerLevel = SettingsStore.DEFAULT;
    private PrintStream     loggerStream = System.out;
    private boolean         macEnabled = true;
    private boolean         serverKeySignatureEnabled = true;
    private String          banner = "";
    /**
     * Both defaults read the static strings table. Class initialization fills that table before
     * any instance field initializer runs.
     */
    private String          protocolVersion = strings[1], softVersion = strings[0];
    private String          comments = "";
    /**
     * Wrapped in a synchronized map so single operations from several threads are serialized.
     */
    private final Map       keys = Collections.synchronizedMap(new HashMap());
    private AlgorithmFactory algorithmFactory = null;
    private HostKeyVerifier hostKeyVerifier = new NullHostKeyVerifier();

    public TransportConfiguration() {
        algorithmFactory = new AlgorithmFactory();
    } 

    /**
     * Passes the cipher name, its Java algorithm name and key length to AlgorithmFactory instead
     * of building the default factory.
     */
    public TransportConfiguration(String cipher, String cipherJavaAlgorithm, int cipherKeyLength) {
        algorithmFactory = new AlgorithmFactory(cipher, cipherJavaAlgorithm, cipherKeyLength);
    } 

    public SettingsStore getLoggerLevel() {
        return loggerLevel;
    }

    public void setLoggerLevel(SettingsStore loggerLevel) {
        com.elrorio.io.Assertions.notNull(loggerLevel);
        this.loggerLevel = loggerLevel;
    }

    public PrintStream getLoggerStream() {
        return loggerStream;
    }

    public void setLoggerStream(PrintStream loggerStream) {
        com.elrorio.io.Assertions.notNull(loggerStream);
        this.loggerStream = loggerStream;
    }

    /**
     * Each call makes a new logger from the current level and stream, so later setter calls change
     * only the fields held here.
     */
    public SshLogger createLogger() {
        return new SshLogger(loggerLevel, loggerStream);
    } 

    public boolean checkMac() {
        return macEnabled;
    }

    public void checkMac(boolean macEnabled) {
        this.macEnabled = macEnabled;
    }

    public boolean checkServerKeySignature() {
        return serverKeySignatureEnabled;
    }

    public void checkServerKeySignature(boolean serverKeySignatureEnabled) {
        this.serverKeySignatureEnabled = serverKeySignatureEnabled;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion (String softVersion) {
        this.softVersion = softVersion;
    }    

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Copies the banner, protocol version, software version and comments into a new
     * ProtocolVersion. None of their four setters checks for null.
     */
    public ProtocolVersion createProtocolVersion() {
        return new ProtocolVersion(banner, protocolVersion, softVersion, comments);
    } 

    /**
     * Returns a new HashMap built from the synchronized map, so callers can change the result
     * without touching the stored keys.
     */
    public Map getKeys() {
        return new HashMap(keys);
    }

    public AlgorithmFactory getAlgorithmFactory() {
        return algorithmFactory;
    }

    public void setAlgorithmFactory(AlgorithmFactory algorithmFactory) {
        com.elrorio.io.Assertions.notNull(algorithmFactory);
        this.algorithmFactory = algorithmFactory;
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        com.elrorio.io.Assertions.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    /**
     * Index 0 is the default software version and index 1 the default protocol version, as the
     * field initializers read them.
     */
    private static final String strings[];

    static {
        strings = (new String[] {
            decode(""), decode("")
        });
    }

    // XOR-decodes a string with a repeating five-value key
    private static String decode(String encoded) {
        // Each character is XORed with the key picked by its index modulo 5. For example, index 7
        // gives 7 % 5 == 2 and key 85, and running the same pass twice restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }
}
