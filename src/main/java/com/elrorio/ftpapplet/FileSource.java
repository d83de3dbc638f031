/*
 * Resolves a source string either to a file downloaded over HTTP or HTTPS into a temporary file,
 * or to a local path, and stores the result in the shared static current. open must run before
 * upload, because upload reads current and does nothing while it is null. upload then posts a
 * file's contents back to the same source, using the client type that open recorded. Both methods
 * read the static app context for console output and dialogs, so it must be set first. The
 * optional parameter string becomes request cookies on every request, and the constant strings are
 * built once at class load through decodeString.
 */
package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.common.Constants;
import com.elrorio.inet.http.HttpClient;
import com.elrorio.inet.http.HttpRequest;
import com.elrorio.inet.http.HttpResponse;
import com.elrorio.inet.http.Parameter;
import com.elrorio.inet.https.HttpsClient;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.JOptionPane;

public class FileSource {
   /**
    * open sets this to true in both of its branches.
    */
   private boolean loaded = false;
   private File file = null;
   private String source = null;
   private String parameters = null;
   /**
    * True only when the source parsed as a URL and was fetched; upload sends nothing unless this
    * is set.
    */
   private boolean remote = false;
   /**
    * Set when the HTTPS branch fetched the source; upload picks its client type from this flag.
    */
   private boolean secure = false;

   /**
    * Replaced by each successful open and left untouched when open fails, so a failed open returns
    * the previous source, or null if there was none.
    */
   public static FileSource current = null;

   private static String headerKey = decodeString(toXorChars(""));
   private static String defaultHeaderValue = decodeString(toXorChars(""));
   private static String uploadHeaderValue = decodeString(toXorChars(""));
   private static String userAgent = decodeString(toXorChars(""));
   private static String fileHeaderKey = decodeString(toXorChars(""));
   /**
    * Size, in chars, of each chunk readFile reads.
    */
   private static int bufferSize = 4096;

   private static final String[] strings = {
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars(""))
   };

   /**
    * Must be assigned before open or upload is called, since both dereference it without checking.
    */
   public static AppContext app = null;

   public FileSource(boolean loaded, File file, String source, boolean secure, String parameters, boolean remote) {
      this.loaded = loaded;
      this.file = file;
      this.source = source;
      this.secure = secure;
      this.parameters = parameters;
      this.remote = remote;
   }

   public boolean isLoaded() {
      return loaded;
   }

   public File getFile() {
      return file;
   }

   public String getSource() {
      return source;
   }

   public String getParameters() {
      return parameters;
   }

   public boolean isRemote() {
      return remote;
   }

   public boolean isSecure() {
      return secure;
   }

   /**
    * Returns current after trying to replace it: a URL is fetched into a temp file and marked
    * remote, and any other string is wrapped as a local file.
    */
   public static FileSource open(String source, String param) {
      try {
         URL url = null;

         // A string that java.net.URL rejects, such as "/tmp/a.txt" with no protocol, leaves url
         // null and selects the local-file branch.
         try {
            url = new URL(source);
         } catch (Exception e) {}

         if (url != null) {
            HttpResponse resp = null;
            HttpRequest req = new HttpRequest(source, userAgent);
            req.addParameter(new Parameter(headerKey, defaultHeaderValue));

            // Each pair is trimmed and then split into a cookie name and value; a pair without a
            // second part throws, which lands in the warning path below.
            if (param != null) {
               String[] pairs = param.split("");

               for (int i = 0, n = pairs.length; i < n; ++i) {
                  pairs[i] = pairs[i].trim();
                  String[] parts = pairs[i].split("");
                  req.addCookie(parts[0], parts[1]);
               }
            }

            // The file path is the directory property concatenated directly with TEMP_FILE_NAME,
            // with no separator inserted.
            String tmpdir = System.getProperty(strings[3]);
            File f = new File(tmpdir + Constants.TEMP_FILE_NAME);

            // Any earlier download is removed so that the new body replaces it.
            if (f.exists())
               f.delete();

            // This local flag shadows the field and becomes true only in the HTTPS branch.
            boolean secure = false;

            // try-with-resources closes the writer even when an unsupported protocol throws, and
            // in that case current keeps its previous value.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(f))) {
               if (url.getProtocol().toLowerCase().equals(strings[0])) {
                  HttpClient client = new HttpClient();
                  resp = client.execute(req);
                  writer.write(resp.getBody());
               } else if (url.getProtocol().toLowerCase().equals(strings[1])) {
                  secure = true;
                  HttpsClient client = new HttpsClient();
                  resp = client.execute(req);
                  writer.write(resp.getBody());
               } else
                  throw new Exception(strings[6]);

               writer.flush();
            }

            // resp is non-null here because both protocol branches assign it and the other case
            // throws.
            current = new FileSource(true, f, source, secure, param, true);
            app.getConsole().append(strings[2] + resp.getStatus() + "");
         } else {
            // A local path is not checked for existence; its absolute form becomes the recorded
            // source.
            File f = new File(source);
            current = new FileSource(true, f, f.getAbsolutePath(), false, param, false);
         }
      } catch (Exception e) {
         e.printStackTrace();
         JOptionPane.showMessageDialog(app.getDialogParent(), app.getString(strings[5]), app.getString(strings[4]), JOptionPane.WARNING_MESSAGE);
      }

      return current;
   }

   /**
    * Sends the contents of f to current's source, but only when current is remote; failures are
    * printed and rethrown to the caller.
    */
   public static void upload(File f) throws Exception {
      try {
         if (current == null)
            return;

         if (current.isRemote()) {
            HttpResponse resp = null;
            HttpRequest req = new HttpRequest(current.getSource(), userAgent);
            req.addParameter(new Parameter(headerKey, uploadHeaderValue));
            // The whole file text goes into a single request parameter, sent next to the upload
            // header value rather than the default one used by open.
            req.addParameter(new Parameter(fileHeaderKey, readFile(f)));

            if (current.getParameters() != null) {
               // Unlike open, the pairs are not trimmed here, so spaces around separators remain
               // in cookie names.
               String[] pairs = current.getParameters().split("");

               for (int i = 0; i < pairs.length; ++i) {
                  String[] parts = pairs[i].split("");
                  req.addCookie(parts[0], parts[1]);
               }
            }

            // The client type comes from the flag recorded by open, not from parsing the source
            // URL again.
            if (!current.isSecure()) {
               HttpClient client = new HttpClient();
               resp = client.execute(req);
            } else {
               HttpsClient client = new HttpsClient();
               resp = client.execute(req);
            }

            // The response body is echoed both to the app console and to standard output.
            if (resp != null) {
               app.getConsole().append(resp.getBody());
               System.out.println(resp.getBody());
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      }
   }

   /**
    * Reads the whole file into memory in bufferSize chunks through FileReader, which uses the
    * platform default charset.
    */
   private static String readFile(File f) throws Exception {
      FileReader reader = new FileReader(f);
      StringWriter sw = new StringWriter();
      int count = 0;
      char[] chars = new char[bufferSize];

      while ((count = reader.read(chars)) != -1) {
         sw.write(chars, 0, count);
      }

      sw.flush();
      sw.close();
      reader.close();
      return sw.toString();
   }

   // first decoding step: a single character is masked with 94
   private static char[] toXorChars(String s){
      char[] c = s.toCharArray();
      // Arrays of two or more chars are returned unchanged.
      if (c.length < 2) {
         c[0] = (char)(c[0] ^ 94);
      }
      return c;
   }

   /**
    * XORs each char in place with one of five keys chosen by index mod 5, so index 7 gives 7 % 5 =
    * 2 and uses key 47; the caller's array is modified and the result is interned.
    */
   private static String decodeString(char[] xorChars) {
      char[] chars = xorChars;
      int t = 5;
      for (int i = 0, n = chars.length; i < n; ++i) {
         switch (i % t) {
            case 0:
               chars[i] = (char)(chars[i] ^ 64);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 82);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 47);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 59);
               break;
            default:
               chars[i] = (char)(chars[i] ^ 94);
               break;
         }
      }
      return new String(chars).intern();
   }
}
