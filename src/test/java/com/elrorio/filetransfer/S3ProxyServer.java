/*
 * Starts an in-process S3Proxy backed by a jclouds transient blob store, listening on the loopback
 * address at a port the system picks and checking AWS V2 or V4 signatures against the fixed key
 * pair. The constructor blocks until the proxy reports STARTED, so callers can connect at once.
 * connect points an AppContext's connection settings at the proxy and reconnects it, and stop
 * shuts the proxy down.
 */
package com.elrorio.filetransfer;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.settings.ConnectionSettings;

import java.net.URI;

import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;

/** An S3 server for the tests: S3Proxy over a transient store, on 127.0.0.1 at a free port. */
public class S3ProxyServer {
   public static final String ACCESS_KEY = "test-access";
   public static final String SECRET_KEY = "test-secret";
   private final S3Proxy proxy;

   public S3ProxyServer() throws Exception {
      BlobStoreContext store = ContextBuilder.newBuilder("transient").credentials("id", "secret").build(BlobStoreContext.class);
      // Port 0 in the endpoint lets the system choose a free port, and getPort later reports the
      // port that was bound.
      this.proxy = S3Proxy.builder().blobStore(store.getBlobStore()).endpoint(URI.create("http://127.0.0.1:0"))
            .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, ACCESS_KEY, SECRET_KEY).build();
      this.proxy.start();
      // Polls every 10 ms with no time limit.
      while (!"STARTED".equals(this.proxy.getState())) {
         Thread.sleep(10L);
      }
   }

   public void stop() throws Exception {
      this.proxy.stop();
   }

   /** A program context whose site is this server, connected as the remote pane's session. */
   public AppContext connect(String secretKey) {
      return this.connect(new AppContext(), secretKey);
   }

   public AppContext connect(AppContext app, String secretKey) {
      ConnectionSettings site = app.getConnectionSettings();
      site.setProtocol("s3");
      site.setHostname("http://127.0.0.1:" + this.proxy.getPort());
      site.setAccessKey(ACCESS_KEY);
      // Only the secret key is a parameter, so a test can connect with a wrong one and see its
      // requests refused.
      site.setSecretKey(secretKey);
      // A false result from reconnect becomes an exception, so a returned context has always had a
      // successful reconnect.
      if (!app.reconnect()) {
         throw new IllegalStateException("no S3 session");
      }
      return app;
   }
}
