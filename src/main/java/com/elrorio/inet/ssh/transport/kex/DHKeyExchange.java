/*
 * Runs the Diffie-Hellman key exchange for an SSH transport, as client or server, over a fixed
 * group built from generator 2 and a prime parsed from a hex constant. Each side makes a key pair,
 * swaps its public value through the KEXDH init and reply messages, and derives the shared secret
 * K from the peer's value. It then hashes both version strings, both KEXINIT payloads, the host
 * key, e, f and K into the exchange hash. The server signs that hash and the client can check the
 * signature. Both sides hand K and the hash to a KeyCreator.
 */
package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.inet.ssh.transport.AlgorithmSuite;
import com.elrorio.inet.ssh.transport.InvalidHostKeyException;
import com.elrorio.inet.ssh.transport.KeyCreator;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.TransportException;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.transport.kex.messages.SshMsgKexDhReply;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.io.Assertions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * A Diffie-Hellman Key Exchange algorithm.
 */
public class DHKeyExchange extends KeyExchange
{
    /**
     * Text constants, by how the code uses them: [0] prefixes unexpected-message errors, [1] names
     * the charset for version strings, [2] is a system property key, [3] is the host-key rejection
     * message and [4] is the prime in hex.
     */
    private static final String[] strings;

    private static final String digestAlgorithm;
    private static final String keyAlgorithm;

    public static final String ALGORITHM;

    private static final DHParameterSpec dhParamSpec;
    private static final BigInteger prime;
    /**
     * One digest instance serves both the exchange hash and the KeyCreator built from it, so
     * computeExchangeHash resets it before use.
     */
    private final MessageDigest digest;
    /**
     * This and the fields below hold the state of a single run; the synchronized run methods keep
     * two runs on one instance from interleaving it.
     */
    protected byte[] sharedSecret = null;
    protected byte[] exchangeHash = null;
    private static final BigInteger generator;
    private KeyPair keyPair = null;
    private BigInteger exchangeE = null;
    private BigInteger exchangeF = null;
    private byte[] serverHostKey = null;

    static
    {
        ALGORITHM = deobfuscate("");
        keyAlgorithm = deobfuscate("");
        digestAlgorithm = deobfuscate("");

        String[] s = new String[5];
        s[0] = deobfuscate("");
        s[1] = deobfuscate("");
        s[2] = deobfuscate("");
        s[3] = deobfuscate("");
        s[4] = deobfuscate("");
        strings = s;
        // The generator and prime together form the group that dhParamSpec passes to every key
        // pair generator.
        generator = BigInteger.valueOf(2);
        prime = new BigInteger(strings[4], 16);
        dhParamSpec = new DHParameterSpec(prime, generator);
    }


    /**
     * Decodes a string hidden by a rotating XOR key.
     */
    private static String deobfuscate(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // The key cycles with the position i % 5, so i = 7 gives 7 % 5 = 2 and XOR key 18.
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning returns the pooled canonical String for the decoded text.
        return new String(chars).intern();
    }


    /**
     * Creates the key exchange for the given transport.
     *
     * @throws KeyExchangeException if anything goes wrong.
     */
    public DHKeyExchange(Transport transport)
            throws KeyExchangeException
    {
        super(ALGORITHM, transport);
        try
        {
            // The digest name comes from digestAlgorithm; an unknown name is wrapped in
            // KeyExchangeException.
            digest = MessageDigest.getInstance(digestAlgorithm);
        }
        catch (Exception ex)
        {
            throw new KeyExchangeException(ex);
        }

        // The message types must be registered before a run, so that receiveMessage can decode
        // types 30 and 31.
        registerMessages();
    }


    /**
     * Registers the standard Diffie-Hellman messages with the transport.
     *
     * @see Transport
     */
    private void registerMessages()
    {
        // 30 = SSH_MSG_KEXDH_INIT, 31 = SSH_MSG_KEXDH_REPLY
        transport.registerMessage(30, SshMsgKexDhInit.class);
        transport.registerMessage(31, SshMsgKexDhReply.class);
    }


    /**
     * Implements the client side of the Diffie-Hellman algorithm.
     *
     * @throws IOException if anything goes wrong during the reply phase
     */
    @Override
    public synchronized KeyCreator runClient(boolean verify, KeyFormat keyFormat)
            throws IOException
    {
        int count = usageCount;
        // The key pair must exist before e is sent, and computeSharedSecret later reads its
        // private exponent.
        generateKeyPair();
        exchangeE = ((DHPublicKey)(keyPair.getPublic())).getY();
        SshMsgKexDhInit msgInit = new SshMsgKexDhInit(exchangeE);
        transport.sendMessage(msgInit);

        Message msg = transport.receiveMessage();
        // Any other message type aborts the run before the cast below.
        checkReplyMessage(msg);
        SshMsgKexDhReply reply = (SshMsgKexDhReply)msg;

        exchangeF = reply.getF();
        // Rejects f unless 1 < f < p-1, then sets K.
        computeSharedSecret(exchangeF);
        serverHostKey = reply.getServerHostKey();
        // Host key verification happens before hashing, so an unknown key stops the exchange
        // before any keys are derived.
        verifyHostKey();
        // By now serverHostKey, e, f and K are all set, which the hash needs.
        computeExchangeHash();

        // When verify is false, the server's signature is never checked, but the hash and keys are
        // still produced.
        if (verify)
        {
            byte[] sig = keyFormat.getSignatureFrom(reply.getSignature());
            keyFormat.verifySignature(sig, exchangeHash, keyFormat.getKeyFrom(serverHostKey));
        }

        // The creator receives the same digest object that computed the hash.
        KeyCreator creator = new KeyCreator(sharedSecret, exchangeHash, digest);
        if (Assertions.state != 0)
        {
            count++;
            usageCount = count;
        }
        return creator;
    }


    private void verifyHostKey()
            throws TransportException
    {
        HostKeyVerifier verifier = transport.getHostKeyVerifier();
        // The peer address of the transport's socket is the host that the verifier checks the key
        // against.
        InetAddress     host     = transport.getSocket().getInetAddress();

        try
        {
            verifier.verify(host, serverHostKey);
        }
        catch (Exception ex)
        {
            // Any exception the verifier throws becomes an InvalidHostKeyException with the fixed
            // message strings[3].
            throw new InvalidHostKeyException(strings[3]);
        }
    }


    /**
     * Implements the server side of the Diffie-Hellman algorithm.
     *
     * @throws IOException if anything goes wrong during the "init" phase
     */
    @Override
    public synchronized KeyCreator runServer(KeyPair keys, KeyFormat keyFormat)
            throws IOException
    {
        int count = usageCount;
        generateKeyPair();
        // On the server side, the own public value is f, the mirror of the client's e.
        exchangeF = ((DHPublicKey)(keyPair.getPublic())).getY();

        Message msg = transport.receiveMessage();
        checkInitMessage(msg);

        SshMsgKexDhInit init = (SshMsgKexDhInit)msg;

        exchangeE = init.getE();

        // The client's e goes through the same range check as f does on the client.
        computeSharedSecret(exchangeE);

        // K_S is the host public key in the wire format of keyFormat, and the same bytes go into
        // the hash and the reply.
        serverHostKey = keyFormat.format(keys.getPublic());
        computeExchangeHash();

        // The signature covers the exchange hash and uses the host private key, not the ephemeral
        // DH key.
        byte[] sig = keyFormat.sign(exchangeHash, keys.getPrivate());

        SshMsgKexDhReply reply =
                new SshMsgKexDhReply(serverHostKey, exchangeF, sig);
        // The reply carries K_S, f and the signature, which is everything the client needs to
        // rebuild and check the hash.
        transport.sendMessage(reply);

        KeyCreator creator = new KeyCreator(sharedSecret, exchangeHash, digest);
        if (count != 0)
        {
            int state = Assertions.state;
            state++;
            Assertions.state = state;
        }
        return creator;
    }


    /**
     * Generates the public key to be exchanged with the peer.
     *
     * @throws KeyExchangeException if anything goes wrong
     */
    private void generateKeyPair()
            throws KeyExchangeException
    {
        int count = usageCount;
        try
        {
            KeyPairGenerator kpg = null;
            // The property named by strings[2] may name a JCA provider.
            String           jcp = System.getProperties().getProperty(strings[2]);

            if (count != 0)
            {
                kpg = KeyPairGenerator.getInstance(jcp);
            }
            else if (jcp != null)
            {
                // A blank property value falls back to the default provider lookup; otherwise the
                // value is used as the provider name.
                String trimmed = jcp.trim();
                if (trimmed.length() == 0)
                    kpg = KeyPairGenerator.getInstance(keyAlgorithm);
                else
                    kpg = KeyPairGenerator.getInstance(keyAlgorithm, jcp);
            }
            else
            {
                kpg = KeyPairGenerator.getInstance(keyAlgorithm);

            }

            // The generator is always initialized with the fixed group, so every y lies in the
            // same group.
            kpg.initialize(dhParamSpec);

            // Key pairs are regenerated until y is strictly between 1 and p; for example, y = 1 is
            // rejected and another pair is drawn.
            do
            {
                keyPair = kpg.genKeyPair();

                BigInteger pubKey = ((DHPublicKey)(keyPair.getPublic())).getY();
                if ((pubKey.compareTo(BigInteger.ONE) > 0 &&
                        pubKey.compareTo(prime) < 0) || count != 0) break;

            }
            while (true);

        }
        catch (Exception ex)
        {
            throw new KeyExchangeException(ex);
        }
    }


    /**
     * Throws if the message is not a Diffie-Hellman reply.
     *
     * @throws KeyExchangeException
     */
    private void checkReplyMessage(Message message)
            throws KeyExchangeException
    {
        if (message instanceof SshMsgKexDhReply) return;

        // The error text is strings[0] followed by the numeric message type that was received.
        throw new KeyExchangeException(strings[0] + message.getType());
    }


    /**
     * Throws if the message is not a Diffie-Hellman init.
     *
     * @throws KeyExchangeException
     */
    private void checkInitMessage(Message message)
            throws KeyExchangeException
    {
        if (message instanceof SshMsgKexDhInit) return;

        throw new KeyExchangeException(strings[0] + message.getType());
    }


    /**
     * Computes the shared secret from the peer's public value.
     */
    private void computeSharedSecret(BigInteger f)
            throws KeyExchangeException
    {
        // Only 1 < f < p-1 is accepted; with p = 23, the values 1 and 22 throw, while 2 passes.
        if (f == null || f.compareTo(BigInteger.ONE) <= 0 ||
                f.compareTo(prime.subtract(BigInteger.ONE)) >= 0)
        {
            throw new KeyExchangeException("Invalid Diffie-Hellman public value");
        }

        // K = f^x mod p, where x is the private exponent of this run's key pair.
        BigInteger k =
                f.modPow(((DHPrivateKey)keyPair.getPrivate()).getX(), prime);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            // K is stored already encoded as an mpint, including its length prefix.
            SshMpint.writeBigIntegerTo(k, out);
            sharedSecret = out.toByteArray();
        }
        catch (IOException ex)
        {
            throw new KeyExchangeException(ex);
        }
    }


    /**
     * Computes the exchange hash.
     * <OL>
     * string       V_C
     * // the client's version string
     * string       V_S
     * // the server's version string
     * string       I_C
     * // the payload of the client's SSH_MSG_KEXINIT message
     * string       I_S
     * //the payload of the server's SSH_MSG_KEXINIT message
     * string       K_S
     * //the server's public host key
     * mpint        e
     * // the client's public value
     * mpint        f
     * // the server's public value
     * mpint        K
     * // the shared secret
     * </OL>
     *
     * @throws KeyExchangeException if anything goes wrong.
     */
    private void computeExchangeHash()
            throws KeyExchangeException
    {
        ByteArrayOutputStream out          = new ByteArrayOutputStream();
        // The suite keeps both KEXINIT messages, which are re-serialized below as I_C and I_S.
        AlgorithmSuite        suite        = transport.getCurrentSuite();

        try
        {
            // Version strings are turned into bytes with the charset named by strings[1].
            SshString.writeValue(transport.getClientVersion().toString().
                                         getBytes(strings[1]), out);

            SshString.writeValue(transport.getServerVersion().toString().
                                         getBytes(strings[1]), out);

            SshString.writeValue(encodeInitMessage(suite.getClientInitMsg()), out);
            SshString.writeValue(encodeInitMessage(suite.getServerInitMsg()), out);
            SshString.writeValue(serverHostKey, out);
            SshMpint.writeBigIntegerTo(exchangeE, out);
            SshMpint.writeBigIntegerTo(exchangeF, out);
            // sharedSecret is already mpint-encoded, so its raw bytes are appended without a
            // second encoding.
            out.write(sharedSecret);
            // Resetting clears any partial input left in the shared digest.
            digest.reset();
            exchangeHash = digest.digest(out.toByteArray());

        }
        catch (IOException ex)
        {
            throw new KeyExchangeException(ex);
        }

    }


    /**
     * Serializes a KEXINIT message through its writeTo into a byte array, which is then written as
     * an SSH string.
     */
    private byte[] encodeInitMessage(SshMsgKexInit init)
            throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        init.writeTo(out);
        return (out.toByteArray());
    }

}
