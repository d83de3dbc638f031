/*
 * Carries out the remote operations of BaseTransfer over FTP with the Apache Commons Net client.
 * connect builds the client through createClient, routes every command and reply into
 * BaseTransfer's log and events, applies timeouts, logs in and sets passive mode and the file
 * type. Later operations pass through run, which refuses before the first connect and wraps
 * IOException, and through check, which turns a false result into a TransferException carrying the
 * server's last reply. Transfers hand out the data stream, and endTransfer must follow the closing
 * of that stream, as BaseTransfer.download and upload do.
 */
package com.elrorio.filetransfer;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.time.Duration;
import java.util.Enumeration;
import java.util.Vector;

/** FTP over Apache Commons Net. */
public class FtpTransfer extends BaseTransfer {
   /**
    * Null before the first connect and replaced by each connect.
    */
   protected FTPClient client;
   private boolean passive;

   /** The client of this protocol, before it connects. */
   protected FTPClient createClient() {
      // An HTTP proxy type tunnels through FTPHTTPClient, any other type with a proxy host uses
      // SOCKS, and no proxy host connects directly.
      if (this.proxyHost != null && this.isHttpProxy()) {
         return new FTPHTTPClient(this.proxyHost, this.proxyPort, this.proxyUser, this.proxyPassword);
      }

      FTPClient ftp = new FTPClient();
      if (this.proxyHost != null) {
         ftp.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(this.proxyHost, this.proxyPort)));
      }

      return ftp;
   }

   /**
    * Used when port is 0 or less; subclasses may change it.
    */
   protected int defaultPort() {
      return FTP.DEFAULT_PORT;
   }

   /** Steps after the login (the data protection of FTPS). */
   protected void afterLogin() throws IOException {
   }

   public void connect() throws TransferException {
      // Clears a cancel left from an earlier transfer, since the copy loop stops while the flag is
      // set.
      this.cancelled = false;
      this.client = this.createClient();
      // Asks the server to include hidden entries in listings.
      this.client.setListHiddenFiles(true);
      this.client.addProtocolCommandListener(new ProtocolCommandListener() {
         public void protocolCommandSent(ProtocolCommandEvent event) {
            // PASS is masked so the password never reaches the log or the listeners.
            FtpTransfer.this.command(event.getCommand().equalsIgnoreCase("PASS") ? "PASS ****" : event.getMessage());
         }

         public void protocolReplyReceived(ProtocolCommandEvent event) {
            FtpTransfer.this.response(event.getMessage());
         }
      });
      if (this.encoding != null) {
         this.client.setControlEncoding(this.encoding);
      }

      // A timeout of 0 or less leaves the library defaults; otherwise one value in milliseconds
      // serves connect, socket and data.
      if (this.timeout > 0) {
         this.client.setConnectTimeout(this.timeout);
         this.client.setDefaultTimeout(this.timeout);
         this.client.setDataTimeout(Duration.ofMillis(this.timeout));
      }

      // keepAlive is in seconds; 0 leaves the control connection without keep-alive.
      if (this.keepAlive > 0L) {
         this.client.setControlKeepAliveTimeout(Duration.ofSeconds(this.keepAlive));
      }

      try {
         this.client.connect(this.host, this.port > 0 ? this.port : this.defaultPort());
         // A socket can open while the greeting is negative, so the reply code is checked.
         if (!FTPReply.isPositiveCompletion(this.client.getReplyCode())) {
            throw new IOException(this.client.getReplyString());
         }

         if (!this.client.login(this.user, this.password)) {
            throw new IOException(this.client.getReplyString());
         }

         // afterLogin runs before passive mode and the file type are set.
         this.afterLogin();
         if (this.passive) {
            this.client.enterLocalPassiveMode();
         }

         // ASCII only when asciiMode is set and autoMode is off.
         this.client.setFileType(this.isText() ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
      } catch (IOException ex) {
         // Closes a half-open connection before rethrowing; disconnect does nothing if the socket
         // never opened.
         this.disconnect();
         throw new TransferException(ex.getMessage(), ex);
      }

      this.fire(new FileTransferConnectedEvent(this, this.host));
   }

   public boolean isConnected() {
      return this.client != null && this.client.isConnected();
   }

   public void disconnect() {
      // Does nothing when never connected or already closed, so no second disconnected event
      // fires.
      if (!this.isConnected()) {
         return;
      }

      // A failed logout is ignored so the socket still gets closed.
      try {
         this.client.logout();
      } catch (IOException ex) {
         // the server may be gone already
      }

      try {
         this.client.disconnect();
      } catch (IOException ex) {
      }

      this.fire(new FileTransferDisconnectedEvent(this, this.host));
   }

   /**
    * Kept for the next connect and applied at once when connected.
    */
   public void setPassive(boolean passive) {
      this.passive = passive;
      if (this.isConnected()) {
         if (passive) {
            this.client.enterLocalPassiveMode();
         } else {
            this.client.enterLocalActiveMode();
         }
      }
   }

   public void setAsciiMode() {
      super.setAsciiMode();
      this.applyFileType();
   }

   public void setBinaryMode() {
      super.setBinaryMode();
      this.applyFileType();
   }

   /**
    * The setters cannot throw, so a failure only goes out as a response line.
    */
   private void applyFileType() {
      if (this.isConnected()) {
         try {
            this.client.setFileType(this.isText() ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
         } catch (IOException ex) {
            this.response(ex.getMessage());
         }
      }
   }

   /** Sends the account (ACCT) the server asks for after the login. */
   public void sendAccount(String account) throws TransferException {
      this.check(FTPReply.isPositiveCompletion(this.run(() -> this.client.acct(account))));
   }

   public String getDir() throws TransferException {
      // printWorkingDirectory returns null on a failed reply, which check turns into an error.
      String dir = this.run(() -> this.client.printWorkingDirectory());
      this.check(dir != null);
      return dir;
   }

   public void changeDirectory(String directory) throws TransferException {
      this.check(this.run(() -> this.client.changeWorkingDirectory(directory)));
      this.fire(new FileTransferChangeDirEvent(this, directory));
   }

   /**
    * Sends CDUP rather than a change to "..".
    */
   public void setDirUp() throws TransferException {
      this.check(this.run(() -> this.client.changeToParentDirectory()));
      this.fire(new FileTransferChangeDirEvent(this, ".."));
   }

   public Enumeration listDirectory() throws TransferException {
      FTPFile[] files = this.run(() -> this.client.listFiles());
      // A failed listing can still return an array, so the reply code is checked too.
      this.check(FTPReply.isPositiveCompletion(this.client.getReplyCode()));
      Vector entries = new Vector();
      for (FTPFile file : files) {
         // Null entries, lines the parser could not read, are skipped along with "." and "..".
         if (file != null && !file.getName().equals(".") && !file.getName().equals("..")) {
            // The first ten characters are the type and nine permission letters, e.g.
            // "drwxr-xr-x", whose characters 1 and 2 entry reads as owner read and write.
            String permissions = file.toFormattedString().substring(0, 10);
            entries.add(this.entry(file.getName(), permissions, file.isDirectory(), file.isSymbolicLink(), file.getSize(), file.getTimestamp() == null ? null : file.getTimestamp().getTime()));
         }
      }

      return entries.elements();
   }

   public long getSize(String name) throws TransferException {
      String size = this.run(() -> this.client.getSize(name));
      this.check(size != null);
      // The reply text is trimmed; a non-numeric size throws NumberFormatException.
      return Long.parseLong(size.trim());
   }

   public void makeDir(String name) throws TransferException {
      this.check(this.run(() -> this.client.makeDirectory(name)));
      this.fire(new FileTransferCreateDirEvent(this, name, this.getDir()));
   }

   public void rename(String from, String to) throws TransferException {
      this.check(this.run(() -> this.client.rename(from, to)));
      this.fire(new FileTransferRenameFileEvent(this, from, to, this.getDir()));
   }

   protected void delete(String name, boolean directory) throws TransferException {
      // Removing a folder needs it empty, which BaseTransfer.deleteDirectory ensures when
      // recursive.
      this.check(this.run(() -> directory ? this.client.removeDirectory(name) : this.client.deleteFile(name)));
   }

   protected InputStream openDownload(String name, long offset) throws IOException {
      // The restart offset applies to the next transfer command; 0 starts at the beginning.
      this.client.setRestartOffset(offset);
      return this.opened(this.client.retrieveFileStream(name));
   }

   protected OutputStream openUpload(String name, long offset) throws IOException {
      // A positive offset appends to the remote file, matching the bytes BaseTransfer.upload
      // skipped locally; offset 0 replaces the file.
      return this.opened(offset > 0L ? this.client.appendFileStream(name) : this.client.storeFileStream(name));
   }

   private <T> T opened(T stream) throws IOException {
      // A null stream means the server refused the transfer; its reply becomes the message.
      if (stream == null) {
         throw new IOException(this.client.getReplyString());
      }

      return stream;
   }

   protected void endTransfer() throws IOException {
      // Reads the final reply of the transfer; without it the next command would read that stale
      // reply.
      if (!this.client.completePendingCommand()) {
         throw new IOException(this.client.getReplyString());
      }
   }

   private interface Call<T> {
      T call() throws IOException;
   }

   private <T> T run(Call<T> call) throws TransferException {
      // Before the first connect there is no client to call.
      if (this.client == null) {
         throw new TransferException("Not connected");
      }

      try {
         return call.call();
      } catch (IOException ex) {
         throw new TransferException(ex.getMessage(), ex);
      }
   }

   private void check(boolean ok) throws TransferException {
      if (!ok) {
         // The message is the server's last reply.
         throw new TransferException(this.client.getReplyString());
      }
   }
}
