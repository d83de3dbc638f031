/*
 * Round-trips key stores through KeyStores and KeyStoreSource on a temporary file. A store is
 * created, saved through a FileEndpoint, loaded back through the source's loader lambdas, and read
 * again straight from the file. The second test covers failure: no file yet, a wrong password and
 * an unknown provider.
 */
package com.elrorio.keystore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elrorio.keystore.impl.KeyStoreSource;
import com.elrorio.stream.FileEndpoint;
import com.elrorio.stream.Storage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.security.KeyStore;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyStoresTest {
   @TempDir
   Path dir;

   @Test
   @SuppressWarnings("unchecked")
   void keyStoreIsMadeSavedAndLoadedAgain() throws Exception {
      byte[] secret = "0123456789abcdef".getBytes("US-ASCII");
      KeyStore store = KeyStores.newKeyStore("PKCS12", "pw", null);
      store.setEntry("site", new KeyStore.SecretKeyEntry(new SecretKeySpec(secret, "AES")),
            new KeyStore.PasswordProtection("pw".toCharArray()));
      File file = this.dir.resolve("keys.p12").toFile();
      // The file is written as PKCS12 while the first loader names JKS. The test only requires
      // that the source's loaders together give the secret back.
      Storage<KeyStore> storage = new KeyStoreSource(new FileEndpoint(file), "pw",
            in -> KeyStores.loadKeyStore(in, "pw", "JKS", null),
            in -> KeyStores.loadKeyStore(in, "pw", "PKCS12", null));
      storage.save(store);

      KeyStore loaded = storage.load();
      // The secret key entry was protected with "pw" and must come back as the same 16 bytes.
      assertArrayEquals(secret, loaded.getKey("site", "pw".toCharArray()).getEncoded());
      KeyStore fromFile = KeyStores.loadKeyStoreFile(file, "pw", "PKCS12", null);
      assertArrayEquals(new String[] {"site"}, KeyStores.listAliases(fromFile));
   }

   @Test
   @SuppressWarnings("unchecked")
   void loadFailsWithAWrongPasswordOrNoFile() throws Exception {
      File file = this.dir.resolve("keys.p12").toFile();
      KeyStoreSource source = new KeyStoreSource(new FileEndpoint(file), "pw",
            in -> KeyStores.loadKeyStore(in, "pw", "PKCS12", null));
      // Before any save the file does not exist, so load is expected to throw IOException rather
      // than return an empty store.
      assertThrows(IOException.class, source::load);
      source.save(KeyStores.newKeyStore("PKCS12", "pw", null));
      assertEquals(0, source.load().size());
      // A wrong store password and an unknown provider are both expected as
      // KeyStoreOperationException, not as the JDK's own checked exceptions.
      assertThrows(KeyStoreOperationException.class, () -> KeyStores.loadKeyStoreFile(file, "bad", "PKCS12", null));
      assertThrows(KeyStoreOperationException.class, () -> KeyStores.newKeyStore("PKCS12", "pw", "NoSuchProvider"));
   }
}
