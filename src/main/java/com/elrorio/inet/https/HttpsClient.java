package com.elrorio.inet.https;

import com.elrorio.inet.http.HttpClient;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** The HTTP client over TLS; the server's certificate must be trusted and name the host. */
public class HttpsClient extends HttpClient {

   public HttpsClient() {
   }

   protected Socket connect(String host, int port) throws IOException {
      SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
      SSLParameters parameters = socket.getSSLParameters();
      parameters.setEndpointIdentificationAlgorithm("HTTPS");
      socket.setSSLParameters(parameters);
      socket.startHandshake();
      return socket;
   }
}
