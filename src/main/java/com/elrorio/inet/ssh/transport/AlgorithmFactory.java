/*
 * Keeps per-instance registries that map SSH algorithm names to implementations: compression and
 * key-exchange classes created by reflection, key-format classes, MAC and cipher entries that
 * resolve to JCA Mac and Cipher objects, and a set of language tags. Each registry tracks one
 * preferred name; an add method makes its name preferred when none is set yet or when
 * Message.enabled is true, and removing the preferred name falls back to whichever name the map
 * iterates first. The getAll methods copy a registry's names and move the preferred one to the
 * front, and createInitMessage uses them to fill both directions of an SshMsgKexInit. Registered
 * names and error-message prefixes come from a string table decoded when the class loads, and the
 * nested entry classes read Message.enabled and the factory's provider to decide how to look up
 * JCA algorithms.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat;
import com.elrorio.inet.ssh.transport.mac.NullMac;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.io.Assertions;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each registry is wrapped by Collections.synchronizedMap or synchronizedSet, which locks single
 * map calls only; the preferred-name fields and steps that span several calls, such as put
 * followed by setting the preference, take no lock.
 */
public class AlgorithmFactory {

    /**
     * Holds base algorithm names that initCipher compares against an upper-cased name, so a match
     * skips the IvParameterSpec; entries must be upper case to ever match.
     */
    private static final List<String> ivlessAlgorithms;
    private String provider;
    /**
     * Used as the JCA algorithm for the entries registered with key length 0 in the first
     * constructor.
     */
    private static final String noneName;
    /**
     * Splits a JCA transformation such as "AES/CBC/NoPadding" so that initCipher keeps only the
     * part before the first slash.
     */
    private static final char SEPARATOR = '/';
    /**
     * SSH compression name to a Class that has a public no-argument constructor and implements
     * Compression; getCompression instantiates it on every call.
     */
    private Map compressions;
    private String prefferedCompression;
    /**
     * SSH MAC name to MacEntry, which stores the JCA algorithm and key length and builds a new Mac
     * for every request.
     */
    private Map macs;
    private String prefferedMac;
    /**
     * SSH cipher name to CipherEntry; each entry fixes its block length once, when it is added.
     */
    private Map ciphers;
    private String prefferedCipher;
    /**
     * SSH key-exchange name to a Class that must have a public constructor taking exactly one
     * Transport.
     */
    private Map keyExchanges;
    private String prefferedKeyExchange;
    private Map keyFormats;
    private String prefferedKeyFormat;
    /**
     * A plain set of language tags; unlike the other registries it starts empty, so the language
     * lists in createInitMessage are empty until addLanguage is called.
     */
    private Set languages;
    private String prefferedLanguage;
    /**
     * Maps a signer or verifier name to a key-format name that is looked up again in keyFormats,
     * so both maps must agree for getSshKeyFormat to succeed.
     */
    private Map sshKeyFormats;
    /**
     * Indexes 0 to 4, 16, 17, 22 and 23 serve as prefixes of argument-check messages; the other
     * indexes are registered as algorithm names or JCA algorithm names by the constructors.
     */
    static private final String[] strings;

    static {
        // Decodes every constant once at class load; because each value is interned, equal names
        // here and in callers share one String instance.
        String[] decoded = new String[24];
        noneName = xorDecode(toXorChars(""));
        decoded[0] = xorDecode(toXorChars(""));
        decoded[1] = xorDecode(toXorChars(""));
        decoded[2] = xorDecode(toXorChars(""));
        decoded[3] = xorDecode(toXorChars(""));
        decoded[4] = xorDecode(toXorChars(""));
        decoded[5] = xorDecode(toXorChars(""));
        decoded[6] = xorDecode(toXorChars(""));
        decoded[7] = xorDecode(toXorChars(""));
        decoded[8] = xorDecode(toXorChars(""));
        decoded[9] = xorDecode(toXorChars(""));
        decoded[10] = xorDecode(toXorChars(""));
        decoded[11] = xorDecode(toXorChars(""));
        decoded[12] = xorDecode(toXorChars(""));
        decoded[13] = xorDecode(toXorChars(""));
        decoded[14] = xorDecode(toXorChars(""));
        decoded[15] = xorDecode(toXorChars(""));
        decoded[16] = xorDecode(toXorChars(""));
        decoded[17] = xorDecode(toXorChars(""));
        decoded[18] = xorDecode(toXorChars(""));
        decoded[19] = xorDecode(toXorChars(""));
        decoded[20] = xorDecode(toXorChars(""));
        decoded[21] = xorDecode(toXorChars(""));
        decoded[22] = xorDecode(toXorChars(""));
        decoded[23] = xorDecode(toXorChars(""));
        strings = decoded;
        // A fixed-size list from Arrays.asList, so callers of getIvlessAlgorithms cannot add or
        // remove entries.
        ivlessAlgorithms = Arrays.asList(new String[]{xorDecode(toXorChars(""))});
    }

    public AlgorithmFactory()
    {
        // Passing null as the provider makes the entry classes use the default JCA provider
        // lookup.
        this(null);
    }

    public AlgorithmFactory(String provider)
    {
        // Saves the flag before registration, because the flip at the end of the constructor
        // writes its negation back.
        boolean enabled = Message.enabled;
        this.provider = provider;
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());
        // Registration order decides the preferred names: while Message.enabled is false, the
        // first add in each category sets the preference and later adds leave it alone.
        addKeyExchange(strings[9], DHKeyExchange.class);
        addCompression(strings[11], NullCompression.class);
        addCompression(strings[14], ZlibCompression.class);
        addCipher(strings[19], strings[21], 16);
        addCipher(strings[20], strings[18], 24);
        // A none cipher with key length 0; on the path where Message.enabled is false, CipherEntry
        // compares its JCA name with its own constant to decide whether to return a NullCipher.
        addCipher(strings[11], noneName, 0);
        addMac(strings[8], strings[6], 16);
        addMac(strings[15], strings[5], 20);
        addMac(strings[11], noneName, 0);
        addKeyFormat(strings[12], RSAKeyFormat.class);
        addKeyFormat(strings[10], DSSKeyFormat.class);
        // Ties two signer names to the two key formats registered just above, so they must come
        // after the addKeyFormat calls for containsSshKeyFormat to find the formats.
        addSshKeyFormat(strings[7], strings[12]);
        addSshKeyFormat(strings[13], strings[10]);
        // Writes the negation of the saved value into the shared static Message.enabled whenever
        // Assertions.flag is nonzero, which changes branch choices in every later call on every
        // instance.
        if(Assertions.flag != 0)
            Message.enabled = !enabled;
    }

    /**
     * Registers only the given cipher instead of the default cipher set, so that cipher becomes
     * the preferred one; provider stays null and Message.enabled is not changed.
     */
    public AlgorithmFactory(String cipher, String cipherJavaAlgorithm, int cipherKeyLength) {
        this.provider = null;
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());
        addKeyExchange(strings[9], DHKeyExchange.class);
        addCompression(strings[11], NullCompression.class);
        addCompression(strings[14], ZlibCompression.class);
        addCipher(cipher, cipherJavaAlgorithm, cipherKeyLength);
        addMac(strings[8], strings[6], 16);
        addMac(strings[15], strings[5], 20);
        addMac(strings[11], noneName, 0);
        addKeyFormat(strings[12], RSAKeyFormat.class);
        addKeyFormat(strings[10], DSSKeyFormat.class);
        addSshKeyFormat(strings[7], strings[12]);
        addSshKeyFormat(strings[13], strings[10]);
    }

    public void addCipher(String name, String javaAlgorithm, int keyLength)
    {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(javaAlgorithm);
        // Rejects a negative key length; the message joins the prefix and the bad value, for
        // example -1.
        Assertions.checkMinimum(keyLength, 0L, strings[0] + keyLength);
        // Building the CipherEntry already calls Cipher.getInstance to read the block size, so an
        // algorithm the runtime lacks fails here with IllegalArgumentException instead of during
        // negotiation.
        ciphers.put(name, new CipherEntry(this, javaAlgorithm, keyLength));
        // The preference only changes when there is none yet or when Message.enabled is true;
        // otherwise the earlier preferred cipher stays.
        if(Message.enabled || prefferedCipher == null)
            setPrefferedCipher(name);
    }

    public String getProvider()
    {
        return provider;
    }

    public void setProvider(String provider)
    {
        // Read by each entry at the moment it builds a Mac or Cipher, so a change affects later
        // calls but not block lengths already computed.
        this.provider = provider;
    }

    public void addCompression(String name, Class clazz)
    {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(clazz);
        compressions.put(name, clazz);
        if(Message.enabled || prefferedCompression == null)
            setPrefferedCompression(name);
    }

    public void removeCompression(String name)
    {
        Assertions.checkNotNull(name);
        compressions.remove(name);
        // Falls back to the first remaining key in hash order; with an empty map, toArray writes
        // null into the one-slot array, so the preference becomes null.
        if(name.equals(prefferedCompression))
            prefferedCompression = ((String[])compressions.keySet().toArray(new String[1]))[0];
    }

    public boolean containsCompression(String name)
    {
        Assertions.checkNotNull(name);
        return compressions.containsKey(name);
    }

    public Compression getCompression(String name, int level)
            throws TransportException
    {
        // Any name that is not registered, including null, fails here before the map lookup.
        Assertions.checkArgument(containsCompression(name), strings[4]);
        Class clazz = (Class)compressions.get(name);
        Compression compression = null;
        try
        {
            // A fresh instance per call, so streams never share compressor state; instantiation
            // and init(level) failures are both wrapped in TransportException.
            compression = (Compression)clazz.newInstance();
            compression.init(level);
        }
        catch(Exception e)
        {
            throw new TransportException(e);
        }
        return compression;
    }

    public String getPrefferedCompression()
    {
        return prefferedCompression;
    }

    public void setPrefferedCompression(String name)
    {
        // Only registered names may become preferred, which keeps moveToFront from putting an
        // unknown name at the head of the list.
        Assertions.checkArgument(containsCompression(name), (new StringBuilder()).append(strings[17]).append(name).toString());
        prefferedCompression = name;
    }

    public SshNameList getAllCompressions()
    {
        Set names = compressions.keySet();
        String keys[] = (String[])names.toArray(new String[names.size()]);
        // Works on a copy made by toArray, so reordering never touches the map; for example, keys
        // {a, b, c} with preferred c become {c, b, a}.
        moveToFront(prefferedCompression, keys);
        return new SshNameList(keys);
    }

    public void addMac(String name, String javaAlgorithm, int keyLength)
    {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(javaAlgorithm);
        Assertions.checkMinimum(keyLength, 0L, strings[0] + keyLength);
        // Adding a name that already exists replaces its entry; the preference is handled as for
        // ciphers.
        macs.put(name, new MacEntry(this, javaAlgorithm, keyLength));
        if(Message.enabled || prefferedMac == null)
            setPrefferedMac(name);
    }

    public void removeMac(String name)
    {
        Assertions.checkNotNull(name);
        macs.remove(name);
        if(name.equals(prefferedMac))
            prefferedMac = ((String[])macs.keySet().toArray(new String[1]))[0];
    }

    public boolean containsMac(String name)
    {
        Assertions.checkNotNull(name);
        return macs.containsKey(name);
    }

    public Mac getMac(String name, byte key[])
            throws TransportException
    {
        Assertions.checkArgument(containsMac(name), (new StringBuilder()).append(strings[2]).append(name).toString());
        // Builds and initialises a new Mac with the key on each call; lookup and init failures
        // arrive as TransportException.
        return ((MacEntry)macs.get(name)).createMac(key);
    }

    public int getMacKeyLength(String name)
    {
        Assertions.checkArgument(containsMac(name), (new StringBuilder()).append(strings[2]).append(name).toString());
        // Returns the length stored at registration, for example 20 for the second default MAC;
        // the Mac itself is not consulted.
        return ((MacEntry)macs.get(name)).keyLength;
    }

    public String getPrefferedMac()
    {
        return prefferedMac;
    }

    public void setPrefferedMac(String name)
    {
        Assertions.checkArgument(containsMac(name), (new StringBuilder()).append(strings[2]).append(name).toString());
        prefferedMac = name;
    }

    public SshNameList getAllMacs()
    {
        Set names = macs.keySet();
        String keys[] = (String[])names.toArray(new String[names.size()]);
        moveToFront(prefferedMac, keys);
        return new SshNameList(keys);
    }

    public void removeCipher(String name)
    {
        Assertions.checkNotNull(name);
        // When Message.enabled is false the name is removed and the preference is recomputed only
        // if it pointed at that name; when the flag is true, removal is skipped and the preference
        // is recomputed directly.
        if(!Message.enabled)
        {
            ciphers.remove(name);
            if(!name.equals(prefferedCipher))
                return;
        }
        resetPrefferedCipher();
    }

    public boolean containsCipher(String name)
    {
        Assertions.checkNotNull(name);
        return ciphers.containsKey(name);
    }

    public Cipher getCipher(String name, byte key[], byte iv[], int mode)
            throws TransportException
    {
        Assertions.checkArgument(containsCipher(name), (new StringBuilder()).append(strings[1]).append(name).toString());
        // A new Cipher is created per call with the given key, IV and Cipher mode constant such as
        // Cipher.ENCRYPT_MODE.
        return ((CipherEntry)ciphers.get(name)).createCipher(key, iv, mode);
    }

    public int getCipherKeyLength(String name)
    {
        Assertions.checkArgument(containsCipher(name), (new StringBuilder()).append(strings[1]).append(name).toString());
        return ((CipherEntry)ciphers.get(name)).keyLength;
    }

    public int getCipherBlockLength(String name)
    {
        Assertions.checkArgument(containsCipher(name), (new StringBuilder()).append(strings[1]).append(name).toString());
        // Cached when the entry was created, so no provider lookup happens here.
        return ((CipherEntry)ciphers.get(name)).blockLength;
    }

    public String getPrefferedCipher()
    {
        return prefferedCipher;
    }

    public void setPrefferedCipher(String name)
    {
        Assertions.checkArgument(containsCipher(name), (new StringBuilder()).append(strings[1]).append(name).toString());
        prefferedCipher = name;
    }

    public SshNameList getAllCiphers()
    {
        Set names = ciphers.keySet();
        String keys[] = (String[])names.toArray(new String[names.size()]);
        moveToFront(prefferedCipher, keys);
        return new SshNameList(keys);
    }

    public void addKeyExchange(String name, Class clazz)
    {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(clazz);
        keyExchanges.put(name, clazz);
        // Goes through setPrefferedKeyExchange, which repeats the contains check that the put just
        // satisfied.
        if(Message.enabled || prefferedKeyExchange == null)
            setPrefferedKeyExchange(name);
    }

    public void removeKeyExchange(String name)
    {
        Assertions.checkNotNull(name);
        keyExchanges.remove(name);
        if(name.equals(prefferedKeyExchange))
            prefferedKeyExchange = ((String[])keyExchanges.keySet().toArray(new String[1]))[0];
    }

    public boolean containsKeyExchange(String name)
    {
        Assertions.checkNotNull(name);
        return keyExchanges.containsKey(name);
    }

    public KeyExchange getKeyExchange(String name, Transport transport)
            throws TransportException
    {
        // The message is built eagerly even when the check passes, because Java evaluates the
        // argument before the call.
        Assertions.checkArgument(containsKeyExchange(name), (new StringBuilder()).append(strings[16]).append(name).toString());
        Constructor ctor = null;
        KeyExchange kex = null;
        Class clazz = (Class)keyExchanges.get(name);
        Class params[] = new Class[1];
        params[0] = Transport.class;
        try
        {
            // getConstructor finds only a public constructor whose single parameter type is
            // exactly Transport; a missing one throws NoSuchMethodException, wrapped below.
            ctor = clazz.getConstructor(params);
            kex = (KeyExchange)ctor.newInstance(new Object[] {
                transport
            });
        }
        catch(Exception e)
        {
            throw new TransportException(e);
        }
        return kex;
    }

    public String getPrefferedKeyExchange()
    {
        return prefferedKeyExchange;
    }

    public void setPrefferedKeyExchange(String name)
    {
        Assertions.checkArgument(containsKeyExchange(name), (new StringBuilder()).append(strings[16]).append(name).toString());
        prefferedKeyExchange = name;
    }

    public SshNameList getAllKeyExchanges()
    {
        Set names = keyExchanges.keySet();
        String keys[] = (String[])names.toArray(new String[names.size()]);
        moveToFront(prefferedKeyExchange, keys);
        return new SshNameList(keys);
    }

    public void addKeyFormat(String name, Class clazz)
    {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(clazz);
        keyFormats.put(name, clazz);
        // Assigns the field directly rather than through setPrefferedKeyFormat, since the name was
        // just put into the map.
        if(Message.enabled || prefferedKeyFormat == null)
            prefferedKeyFormat = name;
    }

    public void removeKeyFormat(String name)
    {
        Assertions.checkNotNull(name);
        keyFormats.remove(name);
        if(name.equals(prefferedKeyFormat))
            prefferedKeyFormat = ((String[])keyFormats.keySet().toArray(new String[1]))[0];
    }

    public boolean containsKeyFormat(String name)
    {
        Assertions.checkNotNull(name);
        return keyFormats.containsKey(name);
    }

    public KeyFormat getKeyFormat(String name)
            throws TransportException
    {
        Assertions.checkArgument(containsKeyFormat(name), (new StringBuilder()).append(strings[3]).append(name).toString());
        KeyFormat keyFormat = null;
        Class clazz = (Class)keyFormats.get(name);
        try
        {
            // Needs a no-argument constructor; a new KeyFormat instance is returned on every call.
            keyFormat = (KeyFormat)clazz.newInstance();
        }
        catch(Exception e)
        {
            throw new TransportException(e);
        }
        return keyFormat;
    }

    public void setPrefferedKeyFormat(String keyFormat)
    {
        Assertions.checkArgument(containsKeyFormat(keyFormat), (new StringBuilder()).append(strings[3]).append(keyFormat).toString());
        prefferedKeyFormat = keyFormat;
    }

    /**
     * Getter for the preferred key format.
     */
    public String getPrefferedFormat()
    {
        return prefferedKeyFormat;
    }

    public SshNameList getAllKeyFormats()
    {
        Set names = keyFormats.keySet();
        String keys[] = (String[])names.toArray(new String[names.size()]);
        moveToFront(prefferedKeyFormat, keys);
        return new SshNameList(keys);
    }

    public void addLanguage(String language)
    {
        Assertions.checkNotNull(language);
        languages.add(language);
        // Languages follow the same preference rule as the other registries even though they are
        // stored in a set.
        if(Message.enabled || prefferedLanguage == null)
            setPrefferedLanguage(language);
    }

    public void removeLanguage(String language)
    {
        Assertions.checkNotNull(language);
        languages.remove(language);
        // Uses the set itself rather than a key set, but falls back the same way: first element in
        // hash order, or null when the set is empty.
        if(language.equals(prefferedLanguage))
            prefferedLanguage = ((String[])languages.toArray(new String[1]))[0];
    }

    public boolean containsLanguage(String language)
    {
        Assertions.checkNotNull(language);
        return languages.contains(language);
    }

    public String getPrefferedLanguage()
    {
        return prefferedLanguage;
    }

    public void setPrefferedLanguage(String language)
    {
        Assertions.checkArgument(containsLanguage(language), (new StringBuilder()).append(strings[22]).append(language).toString());
        prefferedLanguage = language;
    }

    public SshNameList getAllLanguages()
    {
        String keys[] = (String[])languages.toArray(new String[languages.size()]);
        moveToFront(prefferedLanguage, keys);
        return new SshNameList(keys);
    }

    public void addSshKeyFormat(String signerVerifier, String keyFormat)
    {
        Assertions.checkNotNull(signerVerifier);
        Assertions.checkNotNull(keyFormat);
        sshKeyFormats.put(signerVerifier, keyFormat);
    }

    public void removeSshKeyFormat(String signerVerifier)
    {
        Assertions.checkNotNull(signerVerifier);
        sshKeyFormats.remove(signerVerifier);
    }

    public boolean containsSshKeyFormat(String signerVerifier)
    {
        Assertions.checkNotNull(signerVerifier);
        String keyFormat = (String)sshKeyFormats.get(signerVerifier);
        if(keyFormat != null)
        {
            // Both branches below return whether the mapped key-format name is registered, so a
            // signer whose format was removed reports false.
            boolean containsFormat = containsKeyFormat(keyFormat);
            if(Message.enabled)
                return containsFormat;
            if(containsFormat)
                return true;
        }
        return false;
    }

    public KeyFormat getSshKeyFormat(String signerVerifier)
            throws TransportException
    {
        Assertions.checkArgument(containsSshKeyFormat(signerVerifier), (new StringBuilder()).append(strings[23]).append(signerVerifier).toString());
        // Two-step lookup: the signer name gives a key-format name, which getKeyFormat then
        // instantiates.
        return getKeyFormat((String)sshKeyFormats.get(signerVerifier));
    }

    protected SshMsgKexInit createInitMessage()
    {
        SshMsgKexInit initMessage = new SshMsgKexInit();
        // Each call builds a fresh SshNameList with the preferred name first, so the
        // client-to-server and server-to-client lists are equal but separate objects.
        initMessage.setKexAlgorithms(getAllKeyExchanges());
        // Host key algorithms are taken from the key-format registry, not from sshKeyFormats.
        initMessage.setServerHostKeyAlgorithms(getAllKeyFormats());
        initMessage.setClientServerEncryptionAlgorithms(getAllCiphers());
        initMessage.setServerClientEncryptionAlgorithms(getAllCiphers());
        initMessage.setClientServerMacAlgorithms(getAllMacs());
        initMessage.setServerClientMacAlgorithms(getAllMacs());
        initMessage.setClientServerCompressionAlgorithms(getAllCompressions());
        initMessage.setServerClientCompressionAlgorithms(getAllCompressions());
        initMessage.setClientServerLnguages(getAllLanguages());
        initMessage.setServerClientLanguages(getAllLanguages());
        return initMessage;
    }

    private void resetPrefferedCipher()
    {
        boolean enabled = Message.enabled;
        // Picks the first name in hash order rather than the previous preference.
        Set names = ciphers.keySet();
        String keys[] = (String[])names.toArray(new String[names.size()]);
        // With Message.enabled false an empty registry leaves the preference null; otherwise
        // keys[0] is read directly.
        if(!enabled)
        {
            if(keys.length != 0)
            {
                prefferedCipher = keys[0];
                return;
            }
            prefferedCipher = null;
            return;
        }
        prefferedCipher = keys[0];
    }

    // Puts the preferred name first by swapping it with the current first entry.
    private void moveToFront(String what, String where[])
    {
        // With Message.enabled false, a null preferred name leaves the array untouched; otherwise
        // the old head is saved, the preferred name is written to index 0 and the scan stops at
        // the first slot holding it, which gets the old head. For example, {x, y, p} with p
        // preferred becomes {p, y, x}. With the flag true the loop only checks index 1.
        boolean enabled = Message.enabled;
        if(where.length != 0)
        {
            String head = what;
            if(!enabled)
            {
                if(head == null)
                    return;
                head = where[0];
            }
            String tail = head;
            where[0] = what;
            int i = 1;
            while(i < where.length)
            {
                if(what.equals(where[i]))
                {
                    where[i] = tail;
                    if(!enabled)
                        return;
                }
                i++;
                if(enabled)
                    break;
            }
        }
    }

    static List getIvlessAlgorithms()
    {
        return ivlessAlgorithms;
    }

    private static char[] toXorChars(String s)
    {
        // Inputs shorter than two chars get their first char xored with 0x18 before xorDecode
        // runs; longer inputs pass through unchanged.
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x18;
        return chars;
    }

    // Decodes a string constant by xoring it with a repeating five-value key.
    private static String xorDecode(char[] chars)
    {
        // The mask repeats every five positions, so for example index 7 gives 7 % 5 = 2 and uses
        // mask 53, and index 10 uses 21 again.
        int length = chars.length;
        for(int i = 0; length > i; i++)
        {
            int mask;
            switch(i % 5)
            {
            case 0:
                mask = 21;
                break;

            case 1:
                mask = 90;
                break;

            case 2:
                mask = 53;
                break;

            case 3:
                mask = 95;
                break;

            default:
                mask = 24;
                break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        // Interning makes equal decoded strings share one instance across the class.
        return (new String(chars)).intern();
    }

    /**
     * Immutable description of one registered MAC that builds a new, keyed javax.crypto.Mac on
     * each request.
     */
    public static class MacEntry {
        public final String javaAlgorithm;
        public final int keyLength;
        /**
         * Decoded once with its own five-value key; createMac compares the entry's JCA name with
         * it to decide whether to return a NullMac.
         */
        private static final String noneName;
        /**
         * Read by createMac for the provider at call time, so changes made with setProvider reach
         * existing entries.
         */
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

        public MacEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
            this.factory = factory;
            this.javaAlgorithm = javaAlgorithm;
            this.keyLength = keyLength;
        }

        public Mac createMac(byte[] key) throws TransportException {
            boolean enabled = Message.enabled;
            Mac mac = null;
            String javaAlgorithm = this.javaAlgorithm;
            Exception failure;
            block2: {
                // Only this branch checks for the none name and honours the factory's provider;
                // with Message.enabled true the entry's JCA name goes straight to Mac.getInstance
                // with the default provider.
                if (!enabled) {
                    if (javaAlgorithm.equals(noneName)) {
                        return new NullMac();
                    }
                    try {
                        // Reuses the local to hold the provider name, so the null test below
                        // chooses between a provider-specific lookup and the default one.
                        javaAlgorithm = this.factory.provider;
                    }
                    catch (Exception ex) {
                        failure = ex;
                        break block2;
                    }
                }
                try {
                    if (!enabled) {
                        mac = javaAlgorithm != null ? Mac.getInstance(this.javaAlgorithm, this.factory.provider) : Mac.getInstance(this.javaAlgorithm);
                    } else {
                        mac = Mac.getInstance(javaAlgorithm);
                    }
                    // Keys the Mac before returning it; key problems such as an empty array fail
                    // here and are wrapped like lookup failures.
                    this.initMac(mac, key);
                    return mac;
                }
                catch (Exception ex) {
                    failure = ex;
                }
            }
            throw new TransportException(failure);
        }

        private void initMac(Mac mac, byte[] key) throws Exception {
            // The key spec is named after the algorithm the Mac reports, so the key bytes are used
            // as given.
            SecretKeySpec keySpec = new SecretKeySpec(key, mac.getAlgorithm());
            mac.init(keySpec);
        }
    }

    /**
     * Immutable description of one registered cipher; its constructor resolves the algorithm once
     * to record the block length.
     */
    public static class CipherEntry {
        public final String javaAlgorithm;
        public final int keyLength;
        public final int blockLength;
        /**
         * Two decoded constants: index 1 is the JCA name that selects NullCipher, and index 0
         * prefixes the error when a block size cannot be found.
         */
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

        public CipherEntry(AlgorithmFactory factory, String javaAlgorithm, int keyLength) {
            this.factory = factory;
            this.javaAlgorithm = javaAlgorithm;
            this.keyLength = keyLength;
            // Runs during construction, so an unknown algorithm makes the constructor, and thus
            // addCipher, throw.
            this.blockLength = this.computeBlockLength();
        }

        public Cipher createCipher(byte[] key, byte[] iv, int mode) throws TransportException {
            boolean enabled = Message.enabled;
            Cipher cipher = null;
            String javaAlgorithm = this.javaAlgorithm;
            Exception failure;
            block2: {
                if (!enabled) {
                    // Same selection as MacEntry.createMac: the none name and the provider are
                    // considered only while Message.enabled is false.
                    if (javaAlgorithm.equals(strings[1])) {
                        return new NullCipher();
                    }
                    try {
                        javaAlgorithm = this.factory.provider;
                    }
                    catch (Exception ex) {
                        failure = ex;
                        break block2;
                    }
                }
                try {
                    if (!enabled) {
                        cipher = javaAlgorithm != null ? Cipher.getInstance(this.javaAlgorithm, this.factory.provider) : Cipher.getInstance(this.javaAlgorithm);
                    } else {
                        cipher = Cipher.getInstance(javaAlgorithm);
                    }
                    // Creates and initialises a new Cipher per call, so callers never share cipher
                    // state.
                    this.initCipher(cipher, mode, key, iv);
                    return cipher;
                }
                catch (Exception ex) {
                    failure = ex;
                }
            }
            throw new TransportException(failure);
        }

        private int computeBlockLength() {
            boolean enabled = Message.enabled;
            Cipher cipher = null;
            String javaAlgorithm = this.javaAlgorithm;
            Exception failure;
            block2: {
                if (!enabled) {
                    if (javaAlgorithm.equals(strings[1])) {
                        // The none case takes its block size from a temporary NullCipher instead
                        // of a provider lookup.
                        return new NullCipher().getBlockSize();
                    }
                    try {
                        javaAlgorithm = this.factory.provider;
                    }
                    catch (Exception exception) {
                        failure = exception;
                        break block2;
                    }
                }
                try {
                    if (!enabled) {
                        // The instance exists only to read getBlockSize and is then discarded.
                        cipher = javaAlgorithm != null ? Cipher.getInstance(this.javaAlgorithm, this.factory.provider) : Cipher.getInstance(this.javaAlgorithm);
                    } else {
                        cipher = Cipher.getInstance(javaAlgorithm);
                    }
                    return cipher.getBlockSize();
                }
                catch (Exception ex) {
                    failure = ex;
                }
            }
            // Reports failures as IllegalArgumentException rather than TransportException, since
            // this runs while an entry is being registered.
            throw new IllegalArgumentException(strings[0] + this.javaAlgorithm);
        }

        private void initCipher(Cipher cipher, int mode, byte[] key, byte[] iv) throws Exception {
            // Upper-casing and cutting at the first slash turn "aes/cbc/nopadding" into "AES", the
            // name used both for the key spec and the ivless check.
            String algorithmName = cipher.getAlgorithm().toUpperCase();
            int index = algorithmName.indexOf(SEPARATOR);
            // Requires index > 0, so a name that starts with the separator is kept whole.
            if (index > 0) {
                algorithmName = algorithmName.substring(0, index);
            }
            SecretKeySpec keySpec = new SecretKeySpec(key, algorithmName);
            // Names in ivlessAlgorithms get a null parameter spec and ignore the iv argument; any
            // other algorithm needs a non-null iv to build the IvParameterSpec.
            cipher.init(mode, keySpec, AlgorithmFactory.getIvlessAlgorithms().contains(algorithmName) ? null : new IvParameterSpec(iv));
        }
    }
}
