/*
 * Sends one request per connection: execute parses the URL, opens a socket through connect
 * (HttpsClient overrides it for TLS), writes the request line and then the request bytes, and
 * parses the answer once the peer closes. The socket is closed in every case, and any exception
 * surfaces as HttpException.
 */
package com.elrorio.inet.http;

import com.elrorio.inet.util.URL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Sends an HttpRequest over a socket to the host and port of its URL and reads the answer
 * to the end of the connection: the status, and the body (chunked or not) in the charset
 * of its Content-Type, UTF-8 if it names none.
 */
public class HttpClient {

   public HttpClient() {
   }

   public HttpResponse execute(HttpRequest request) throws HttpException {
      try {
         URL url = new URL(request.getUrl());
         Socket socket = connect(url.getHost(), url.getPort());
         try {
            socket.setSoTimeout(request.getTimeout());
            OutputStream out = socket.getOutputStream();
            out.write(request.buildRequestLine().getBytes(StandardCharsets.ISO_8859_1));
            out.write(request.toByteArray());
            out.flush();
            return read(socket.getInputStream());
         } finally {
            socket.close();
         }
      } catch (Exception e) {
         throw new HttpException(e.getMessage(), e);
      }
   }

   protected Socket connect(String host, int port) throws IOException {
      return new Socket(host, port);
   }

   private HttpResponse read(InputStream in) throws IOException {
      byte[] answer = in.readAllBytes();
      // ISO-8859-1 maps each byte to one char, so an index found in text is the same index in
      // answer; the body slices below rely on this.
      String text = new String(answer, StandardCharsets.ISO_8859_1);
      int end = text.indexOf("\r\n\r\n");
      if (end == -1) {
         throw new IOException("No HTTP answer: " + text);
      }
      String[] lines = text.substring(0, end).split("\r\n");
      // The status is the second word of the status line; "HTTP/1.1 404 Not Found" gives 404.
      int status = Integer.parseInt(lines[0].split(" ")[1]);
      boolean chunked = false;
      // Without Content-Length, the body is everything after the blank line; a Content-Length can
      // only shorten it, never past the bytes received.
      int length = answer.length - end - 4;
      Charset charset = StandardCharsets.UTF_8;
      for (int i = 1; i < lines.length; i++) {
         String line = lines[i].toLowerCase(Locale.ROOT);
         String value = line.substring(line.indexOf(':') + 1).trim();
         if (line.startsWith("transfer-encoding:")) {
            chunked = value.equals("chunked");
         } else if (line.startsWith("content-length:")) {
            length = Math.min(length, Integer.parseInt(value));
         } else if (line.startsWith("content-type:") && value.contains("charset=")) {
            charset = Charset.forName(value.substring(value.indexOf("charset=") + 8).split(";")[0].replace("\"", "").trim());
         }
      }
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      int pos = end + 4;
      if (!chunked) {
         body.write(answer, pos, length);
      }
      while (chunked) {
         int lineEnd = text.indexOf("\r\n", pos);
         // Each chunk starts with its hex size ("1a" is 26 bytes). Extensions after ';' are
         // dropped, the data and its CRLF are skipped, and a size of 0 ends the loop.
         int size = Integer.parseInt(text.substring(pos, lineEnd).split(";")[0].trim(), 16);
         body.write(answer, lineEnd + 2, size);
         pos = lineEnd + 2 + size + 2;
         chunked = size > 0;
      }
      return new HttpResponse(status, new String(body.toByteArray(), charset));
   }
}
