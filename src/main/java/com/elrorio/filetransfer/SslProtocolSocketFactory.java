/*
 * Supplies SSL sockets to Commons HttpClient. Every createSocket call builds a fresh SSLContext
 * from the current key and trust managers, so changes made through initKeyManagers and
 * initTrustManagers apply to later sockets. enableSecureProtocol registers this factory in
 * HttpClient's static Protocol registry on port 443, under the scheme held in strings[0], and
 * remembers the entry it replaced. disableSecureProtocol registers that remembered entry again.
 * Because the registry is static, registration affects every HttpClient in the JVM.
 */
package com.elrorio.filetransfer;

import com.elrorio.io.IOUtils;
import com.elrorio.io.security.ssl.DefaultTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * Secure socket factory for Commons HttpClient that uses configurable key and trust managers.
 */
public class SslProtocolSocketFactory implements SecureProtocolSocketFactory {

    /**
     * Passed as-is to SSLContext.init; it is null until initKeyManagers receives a key store.
     */
    private KeyManager[] keyManagers;

    /**
     * Used until initTrustManagers receives a trust store, and restored when it receives null.
     */
    private TrustManager[] trustManagers = {new DefaultTrustManager()};

    /**
     * The registry entry that installProtocol replaced. It stays null until enableSecureProtocol
     * has matched a scheme.
     */
    private Protocol previousProtocol;


    /**
     * Layers SSL over an already connected socket. With autoClose set, closing the SSL socket also
     * closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return createSslSocketFactory().createSocket(socket, host, port, autoClose);
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSslSocketFactory().createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return createSslSocketFactory().createSocket(host, port);
    }

    /**
     * A non-null store yields key managers from the platform's default KeyManagerFactory
     * algorithm, unlocked with the password. A null store clears keyManagers to null.
     */
    public void initKeyManagers(KeyStore keyStore, char[] password) throws Exception {
        if (keyStore != null) {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password);
            keyManagers = keyManagerFactory.getKeyManagers();
            if (!FileTransferEvent.controlFlag) {
                return;
            }
        }
        keyManagers = null;
    }

    /**
     * A non-null store yields trust managers from the default TrustManagerFactory algorithm. A
     * null store puts back a single DefaultTrustManager.
     */
    public void initTrustManagers(KeyStore trustStore) throws Exception {
        if (trustStore != null) {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            trustManagers = trustManagerFactory.getTrustManagers();
            if (!FileTransferEvent.controlFlag) {
                return;
            }
        }
        trustManagers = new TrustManager[]{new DefaultTrustManager()};
    }

    /**
     * Acts only when the protocol name starts with strings[0]; any other name leaves the registry
     * untouched.
     */
    public void enableSecureProtocol(String protocol) {
        if (protocol.startsWith(strings[0])) {
            installProtocol();
        }
    }

    /**
     * Does nothing when nothing was saved, so calling it before enableSecureProtocol leaves the
     * registry unchanged.
     */
    public void disableSecureProtocol(String protocol) {
        if (protocol.startsWith(strings[0])) {
            if (!FileTransferEvent.controlFlag) {
                if (previousProtocol == null) {
                    return;
                }
            }
            restoreProtocol();
        }
    }

    /**
     * The current registration must be read before it is overwritten, or restoreProtocol would
     * have nothing to put back.
     */
    private void installProtocol() {
        previousProtocol = Protocol.getProtocol(strings[0]);
        Protocol.registerProtocol(strings[0], new Protocol(strings[0], this, 443));
    }

    private void restoreProtocol() {
        Protocol.registerProtocol(strings[0], previousProtocol);
    }

    /**
     * The SSLContext protocol name comes from strings[1], and a null SecureRandom lets the
     * platform choose one. Any failure is wrapped by IOUtils.toIOException so the createSocket
     * methods keep their IOException signature.
     */
    private SSLSocketFactory createSslSocketFactory() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance(strings[1]);
            context.init(keyManagers, trustManagers, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw IOUtils.toIOException(e);
        }
    }
	private static final String[] strings;
	static {
		// Fills both names with the same XOR loop over a five-character key cycle, interning each
		// result.
		String as[] = new String[2];
		int i = "".length();
		char ac[] = new char[i];
		char ac1[] = "".toCharArray();
		int j = ac1.length;
		for (int k = 0; j > k;) {
			char c = ac1[k];
			switch (k % 5) {
			case 0: // '\0'
				ac[k] = (char) (c ^ '1');
				k++;
				break;

			case 1: // '\001'
				ac[k] = (char) (c ^ '!');
				k++;
				break;

			case 2: // '\002'
				ac[k] = (char) (c ^ 'k');
				k++;
				break;

			case 3: // '\003'
				ac[k] = (char) (c ^ 't');
				k++;
				break;

			case 4: // '\004'
				ac[k] = (char) (c ^ 'J');
				k++;
				break;
			}
		}

		as[0] = (new String(ac)).intern();
		int i1 = "".length();
		char ac2[] = new char[i1];
		char ac3[] = "".toCharArray();
		int l = ac3.length;
		for (int i2 = 0; l > i2;) {
			char c1 = ac3[i2];
			switch (i2 % 5) {
			case 0: // '\0'
				ac2[i2] = (char) (c1 ^ '1');
				i2++;
				break;

			case 1: // '\001'
				ac2[i2] = (char) (c1 ^ '!');
				i2++;
				break;

			case 2: // '\002'
				ac2[i2] = (char) (c1 ^ 'k');
				i2++;
				break;

			case 3: // '\003'
				ac2[i2] = (char) (c1 ^ 't');
				i2++;
				break;

			case 4: // '\004'
				ac2[i2] = (char) (c1 ^ 'J');
				i2++;
				break;
			}
		}

		as[1] = (new String(ac2)).intern();
		strings = as;
	}
}
