/*
 * Negotiates one algorithm name per category from a client and a server key-exchange init message:
 * key exchange, server host key format, and cipher, compression, MAC and language in each
 * direction. The constructor runs all ten negotiations once, storing each result in a final field
 * that its getter returns unchanged. Every category delegates to the client list's
 * getFirstCommonNameFrom with the server list as argument. Exceptions abort construction as
 * TransportException, except that the two language categories fall back to an empty string.
 * toString joins labels from a static table with the chosen names.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.io.Assertions;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;

import java.util.NoSuchElementException;

public class AlgorithmSuite {

    /**
     * Both init messages are kept as given so callers can read the original proposals after
     * negotiation.
     */
    private final SshMsgKexInit clientInitMsg;
    private final SshMsgKexInit serverInitMsg;
    /**
     * Each negotiated name is fixed at construction and has no setter, so a different exchange
     * needs a new suite.
     */
    private final String keyExchange;
    private final String serverHostKeyFormat;
    private final String clientServerCipher;
    private final String serverClientCipher;
    private final String clientServerCompr;
    private final String serverClientCompr;
    private final String clientServerMac;
    private final String serverClientMac;
    private final String clientServerLang;
    private final String serverClientLang;
    /**
     * Label table for toString, filled once when the class loads; toString reads its ten entries
     * in a non-sequential index order, so reordering the table changes which label precedes which
     * value.
     */
    private static final String[] strings;

    static {
        // Every entry passes through decode during class initialization, before any instance
        // exists.
        strings = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        // Works on a fresh character array; the key cycles by position, so index 7 uses 7 % 5 = 2,
        // key 54, and positions 0 and 4 share key 32. Because XOR is its own inverse, decoding
        // twice returns the input, and an empty input gives an empty result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled canonical instance, so equal results share one object.
        return new String(chars).intern();
    }

    /**
     * Both messages must be non-null; the checks run before any field is assigned.
     */
    public AlgorithmSuite(SshMsgKexInit clientInit, SshMsgKexInit serverInit) throws TransportException {
        Assertions.notNull(clientInit);
        Assertions.notNull(serverInit);
        this.clientInitMsg = clientInit;
        this.serverInitMsg = serverInit;
        // Categories are negotiated in field order and the first failure stops the rest; any
        // exception, including a NoSuchElementException from a non-language category, is rethrown
        // wrapped in TransportException, so no partly built suite is returned.
        try {
            this.keyExchange = negotiateKeyExchange();
            this.serverHostKeyFormat = negotiateServerHostKeyFormat();
            this.clientServerCipher = negotiateClientServerCipher();
            this.serverClientCipher = negotiateServerClientCipher();
            this.clientServerCompr = negotiateClientServerCompr();
            this.serverClientCompr = negotiateServerClientCompr();
            this.clientServerMac = negotiateClientServerMac();
            this.serverClientMac = negotiateServerClientMac();
            this.clientServerLang = negotiateClientServerLang();
            this.serverClientLang = negotiateServerClientLang();
        } catch (Exception ex) {
            throw new TransportException(ex);
        }
    }

    public SshMsgKexInit getClientInitMsg() {
        return clientInitMsg;
    }

    public SshMsgKexInit getServerInitMsg() {
        return serverInitMsg;
    }

    public String getKeyExchange() {
        return keyExchange;
    }

    public String getServerHostKeyFormat() {
        return serverHostKeyFormat;
    }

    public String getClientServerCipher() {
        return clientServerCipher;
    }

    public String getServerClientCipher() throws TransportException {
        return serverClientCipher;
    }

    public String getClientServerCompr() {
        return clientServerCompr;
    }

    public String getServerClientCompr() {
        return serverClientCompr;
    }

    public String getClientServerMac() {
        return clientServerMac;
    }

    public String getServerClientMac() {
        return serverClientMac;
    }

    public String getClientServerLang() {
        return clientServerLang;
    }

    public String getServerClientLang() {
        return serverClientLang;
    }

    @Override
	public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Each label index is paired with its value here; the index chosen, not the append
        // position, decides which label text appears.
        buffer.append(strings[4]).append(keyExchange);
        buffer.append(strings[5]).append(serverHostKeyFormat);
        buffer.append(strings[1]).append(clientServerCipher);
        buffer.append(strings[7]).append(serverClientCipher);
        buffer.append(strings[6]).append(clientServerCompr);
        buffer.append(strings[2]).append(serverClientCompr);
        buffer.append(strings[3]).append(clientServerMac);
        buffer.append(strings[8]).append(serverClientMac);
        buffer.append(strings[9]).append(clientServerLang);
        buffer.append(strings[0]).append(serverClientLang);
        return buffer.toString();
    }

    /**
     * Each direction is negotiated from its own pair of lists, so the client-to-server and
     * server-to-client choices can differ.
     */
    private String negotiateClientServerCipher() {
        SshNameList clientCiphers = clientInitMsg.getClientServerEncryptionAlgorithms();
        SshNameList serverCiphers = serverInitMsg.getClientServerEncryptionAlgorithms();
        return firstCommonName(clientCiphers, serverCiphers);
    }

    private String negotiateServerClientCipher() {
        SshNameList clientCiphers = clientInitMsg.getServerClientEncryptionAlgorithms();
        SshNameList serverCiphers = serverInitMsg.getServerClientEncryptionAlgorithms();
        return firstCommonName(clientCiphers, serverCiphers);
    }

    private String negotiateClientServerCompr() {
        SshNameList clientComprs = clientInitMsg.getClientServerCompressionAlgorithms();
        SshNameList serverComprs = serverInitMsg.getClientServerCompressionAlgorithms();
        return firstCommonName(clientComprs, serverComprs);
    }

    private String negotiateServerClientCompr() {
        SshNameList clientComprs = clientInitMsg.getServerClientCompressionAlgorithms();
        SshNameList serverComprs = serverInitMsg.getServerClientCompressionAlgorithms();
        return firstCommonName(clientComprs, serverComprs);
    }

    private String negotiateClientServerMac() {
        SshNameList clientMacs = clientInitMsg.getClientServerMacAlgorithms();
        SshNameList serverMacs = serverInitMsg.getClientServerMacAlgorithms();
        return firstCommonName(clientMacs, serverMacs);
    }

    private String negotiateServerClientMac() {
        SshNameList clientMacs = clientInitMsg.getServerClientMacAlgorithms();
        SshNameList serverMacs = serverInitMsg.getServerClientMacAlgorithms();
        return firstCommonName(clientMacs, serverMacs);
    }

    private String negotiateKeyExchange() {
        SshNameList clientKExs = clientInitMsg.getKexAlgorithms();
        SshNameList serverKExs = serverInitMsg.getKexAlgorithms();
        return firstCommonName(clientKExs, serverKExs);
    }

    /**
     * Matches the server host key lists from both messages the same way as every other category.
     */
    private String negotiateServerHostKeyFormat() {
        SshNameList clientHostKeyFormats = clientInitMsg.getServerHostKeyAlgorithms();
        SshNameList serverHostKeyFormats = serverInitMsg.getServerHostKeyAlgorithms();
        return firstCommonName(clientHostKeyFormats, serverHostKeyFormats);
    }

    /**
     * Unlike the other categories, a NoSuchElementException here is absorbed and the language
     * becomes the empty string, so having no shared language does not fail construction.
     */
    private String negotiateClientServerLang() {
        try {
            SshNameList clientLangs = clientInitMsg.getClientServerLnguages();
            SshNameList serverLangs = serverInitMsg.getClientServerLnguages();
            return firstCommonName(clientLangs, serverLangs);
        } catch (NoSuchElementException ex) {
            return "";
        }
    }

    /**
     * Same empty-string fallback as the client-to-server language, applied to the opposite
     * direction's lists.
     */
    private String negotiateServerClientLang() {
        try {
            SshNameList clientLangs = clientInitMsg.getServerClientLanguages();
            SshNameList serverLangs = serverInitMsg.getServerClientLanguages();
            return firstCommonName(clientLangs, serverLangs);
        } catch (NoSuchElementException ex) {
            return "";
        }
    }

    /**
     * Sole matching rule for all ten categories: every negotiate method passes the client's list
     * as the receiver of getFirstCommonNameFrom and the server's list as its argument.
     */
    private String firstCommonName(SshNameList clientChoice, SshNameList serverChoice) {
        return clientChoice.getFirstCommonNameFrom(serverChoice);
    }
}
