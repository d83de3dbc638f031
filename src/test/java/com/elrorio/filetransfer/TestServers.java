/*
 * Starts throwaway FTP, FTPS and SFTP servers on the loopback address at ports the system picks,
 * each with one user whose home is the given folder. Every start records a stop action in a shared
 * map keyed by the port actually bound. stop removes and runs that action, so a second stop of the
 * same port does nothing. One RSA key pair, made when the class loads, serves both as the SSH host
 * key and as the key of the FTPS certificate, whose PKCS12 store is built once and reused.
 * settings and transferer produce connection settings and an unconnected transferer aimed at these
 * servers.
 */
package com.elrorio.filetransfer;

import com.elrorio.ftpapplet.factory.TransferFactory;
import com.elrorio.ftpapplet.settings.ConnectionSettings;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import javax.security.auth.x500.X500Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** FTP, FTPS and SFTP servers on 127.0.0.1 and a free port, one user (USER / PASSWORD) at home in the given folder. */
public final class TestServers {
   public static final String USER = "user";
   public static final String PASSWORD = "secret";
   /**
    * Stop actions, keyed by the port each server actually bound.
    */
   private static final Map<Integer, Runnable> STOPS = new HashMap<>();
   /**
    * Generated once when the class loads. A failure there is wrapped in IllegalStateException,
    * which reaches callers inside the class's initialization error.
    */
   private static final KeyPair KEYS = rsaKeys();
   /**
    * The PKCS12 file, created lazily by keyStore and shared by every FTPS server.
    */
   private static File keyStore;

   private static KeyPair rsaKeys() {
      try {
         KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
         generator.initialize(2048);
         return generator.generateKeyPair();
      } catch (Exception ex) {
         throw new IllegalStateException(ex);
      }
   }

   public static int startFtp(File root) throws Exception {
      return startFtpServer(root, null, false);
   }

   /** FTPS with a self-signed key store made here: explicit (AUTH TLS) or implicit. */
   public static int startFtps(File root, boolean implicit) throws Exception {
      return startFtpServer(root, keyStore(), implicit);
   }

   /**
    * Synchronized, so concurrent FTPS starts create the store only once.
    */
   private static synchronized File keyStore() throws Exception {
      if (keyStore == null) {
         // Self-signed: issuer and subject are the same name, and the certificate is signed with
         // the pair's own private key.
         X500Principal name = new X500Principal("CN=localhost");
         X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
         generator.setSerialNumber(BigInteger.ONE);
         generator.setIssuerDN(name);
         generator.setSubjectDN(name);
         // Valid from one minute before now until 86,400,000 ms, which is 24 hours, after now.
         generator.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
         generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
         generator.setPublicKey(KEYS.getPublic());
         generator.setSignatureAlgorithm("SHA256withRSA");
         KeyStore store = KeyStore.getInstance("PKCS12");
         // Loading from a null stream initialises an empty store.
         store.load(null, null);
         store.setKeyEntry("ftps", KEYS.getPrivate(), PASSWORD.toCharArray(), new Certificate[]{generator.generate(KEYS.getPrivate())});
         // A temporary file that is deleted when the JVM exits.
         keyStore = File.createTempFile("ftps", ".p12");
         keyStore.deleteOnExit();
         try (OutputStream out = new FileOutputStream(keyStore)) {
            store.store(out, PASSWORD.toCharArray());
         }
      }

      return keyStore;
   }

   /**
    * A null keyStore gives plain FTP. Otherwise TLS is configured, and implicit selects implicit
    * or explicit mode.
    */
   private static int startFtpServer(File root, File keyStore, boolean implicit) throws Exception {
      FtpServerFactory serverFactory = new FtpServerFactory();
      ListenerFactory listenerFactory = new ListenerFactory();
      listenerFactory.setServerAddress("127.0.0.1");
      // Port 0 lets the system choose. The real port is read from the listener once the server has
      // started.
      listenerFactory.setPort(0);
      if (keyStore != null) {
         SslConfigurationFactory ssl = new SslConfigurationFactory();
         ssl.setKeystoreFile(keyStore);
         ssl.setKeystoreType("PKCS12");
         ssl.setKeystorePassword(PASSWORD);
         listenerFactory.setSslConfiguration(ssl.createSslConfiguration());
         listenerFactory.setImplicitSsl(implicit);
      }

      Listener listener = listenerFactory.createListener();
      serverFactory.addListener("default", listener);
      BaseUser user = new BaseUser();
      user.setName(USER);
      user.setPassword(PASSWORD);
      user.setHomeDirectory(root.getAbsolutePath());
      // WritePermission lets the user write below its home folder.
      user.setAuthorities(Collections.singletonList(new WritePermission()));
      serverFactory.getUserManager().save(user);
      FtpServer server = serverFactory.createServer();
      server.start();
      // The bound port both keys the stop action and is returned to the caller.
      STOPS.put(listener.getPort(), server::stop);
      return listener.getPort();
   }

   public static int startSftp(File root) throws Exception {
      SshServer server = SshServer.setUpDefaultServer();
      server.setHost("127.0.0.1");
      server.setPort(0);
      // Reuses the class's RSA pair as the SSH host key.
      server.setKeyPairProvider(KeyPairProvider.wrap(KEYS));
      server.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
      server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
      // The virtual file system makes root appear as the SFTP user's top folder.
      server.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
      server.start();
      // stop(true) stops the server at once. Its checked exception is rethrown unchecked because a
      // Runnable cannot throw one.
      STOPS.put(server.getPort(), () -> {
         try {
            server.stop(true);
         } catch (Exception ex) {
            throw new IllegalStateException(ex);
         }
      });
      return server.getPort();
   }

   /**
    * Ports that are unknown, or already stopped, are ignored.
    */
   public static void stop(int port) {
      Runnable stop = STOPS.remove(port);
      if (stop != null) {
         stop.run();
      }
   }

   /** The connection settings of a site on this machine, as FileTransferTask reads them. */
   public static ConnectionSettings settings(String protocol, int port) {
      return settings(new ConnectionSettings(), protocol, port);
   }

   /** Fills the given settings (an AppContext's, say) for a site on this machine. */
   public static ConnectionSettings settings(ConnectionSettings settings, String protocol, int port) {
      settings.setProtocol(protocol);
      settings.setHostname("127.0.0.1");
      settings.setPort(port);
      settings.setUsername(USER);
      settings.setPassword(PASSWORD);
      settings.setTimeout(10000);
      return settings;
   }

   /** A transferer made and set up the way FileTransferTask does it, not yet connected. */
   public static BaseTransfer transferer(ConnectionSettings settings) throws Exception {
      // TransferFactory picks the transferer class from the settings' protocol. Host, user,
      // password, port and timeout are then copied onto it, but connect is not called.
      BaseTransfer transferer = TransferFactory.create(settings);
      transferer.setHost(settings.getHostname());
      transferer.setUser(settings.getUsername());
      transferer.setPassword(settings.getPassword());
      transferer.setPort(settings.getPort());
      transferer.setTimeout(settings.getTimeout());
      return transferer;
   }

   private TestServers() {
   }
}
