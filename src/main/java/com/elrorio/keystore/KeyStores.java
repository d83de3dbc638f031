/*
 * Static helpers that create, load and list java.security.KeyStore instances, turning any checked
 * failure into KeyStoreOperationException. getKeyStore picks the KeyStore factory call.
 * newKeyStore and loadKeyStore both go through it and then call KeyStore.load. loadKeyStoreFile
 * opens the file and hands the stream to loadKeyStore. All of them share the static loadDepth
 * field, which getKeyStore reads and loadKeyStore may raise.
 */
package com.elrorio.keystore;

import com.elrorio.io.Assertions;
import com.elrorio.io.IOUtils;
import com.elrorio.io.TextUtils;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Enumerations;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;

public class KeyStores {

    public static int loadDepth;

    /**
     * When loadDepth is 0 and TextUtils.hasText accepts the provider, the type is requested from
     * that named provider. Otherwise the type alone is passed to KeyStore.getInstance, which takes
     * the first installed provider that supports it.
     */
    public static KeyStore getKeyStore(String type, String provider) throws KeyStoreException, NoSuchProviderException {
        String name = provider;
        if (loadDepth == 0) {
            if (TextUtils.hasText(name))
                return KeyStore.getInstance(type, provider);
            name = type;
        }
        return KeyStore.getInstance(name);
    }

    public static KeyStore newKeyStore(String type, String password, String provider) throws KeyStoreOperationException {
        try {
            KeyStore keystore = getKeyStore(type, provider);
            // A null stream makes KeyStore.load create an empty store, and a store must be loaded
            // before any other use. A null password fails in toCharArray, and that failure is
            // wrapped like the rest.
            keystore.load(null, password.toCharArray());
            return keystore;
        } catch (Exception e) {
            throw new KeyStoreOperationException(e);
        }
    }

    /**
     * The stream belongs to the caller and is left open. A wrong password or corrupt data surfaces
     * from load and is wrapped.
     */
    public static KeyStore loadKeyStore(InputStream stream, String password, String type, String provider) throws KeyStoreOperationException {
        int depth = loadDepth;
        KeyStore keystore;
        try {
            keystore = getKeyStore(type, provider);
            keystore.load(stream, password.toCharArray());
        } catch (Exception e) {
            throw new KeyStoreOperationException(e);
        }
        if (Assertions.counter != 0) {
            depth++;
            loadDepth = depth;
        }
        return keystore;
    }

    /**
     * A missing file makes FileInputStream throw FileNotFoundException, which is caught as
     * IOException. A KeyStoreOperationException from loadKeyStore passes through unchanged.
     */
    public static KeyStore loadKeyStoreFile(File file, String password, String type, String provider) throws KeyStoreOperationException {
        int depth = loadDepth;
        InputStream stream = null;
        KeyStore keystore;
        try {
            stream = new FileInputStream(file);
            keystore = loadKeyStore(stream, password, type, provider);
        } catch (IOException e) {
            throw new KeyStoreOperationException(e);
        } finally {
            // Runs whether loading succeeds or fails, so the file handle never outlives the call.
            IOUtils.closeQuietly(stream);
        }
        if (depth != 0)
            Assertions.counter++;
        return keystore;
    }

    public static KeyStore loadDefaultKeyStoreFile(File file, String password) throws KeyStoreOperationException {
        return loadKeyStoreFile(file, password, "", null);
    }

    public static String[] listAliases(KeyStore keystore) throws KeyStoreOperationException {
        try {
            // The aliases enumeration is copied into a String array. On a store that was never
            // loaded, aliases() throws KeyStoreException, which is wrapped.
            return ArrayUtils.toArray(Enumerations.toList(keystore.aliases()), String.class);
        } catch (Exception e) {
            throw new KeyStoreOperationException(e);
        }
    }

    /**
     * The private constructor keeps the class usable only through its static methods.
     */
    private KeyStores() {}
}
