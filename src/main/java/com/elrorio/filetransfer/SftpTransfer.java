/*
 * Runs an SFTP session through JSch. connect builds the session, with an optional HTTP or SOCKS5
 * proxy, keep-alive and timeouts, then opens an sftp channel. Every later file operation passes
 * through run, which logs the command, refuses when there is no channel and turns SftpException
 * into TransferException. Text transfers are held whole in memory so that line ends can be swapped
 * between the local system and the separator given by setLineSeparator. connect must come before
 * any operation, and disconnect closes both channel and session.
 */
package com.elrorio.filetransfer;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/** SFTP over JSch. Text transfers turn the local line ends into the remote line separator and back. */
public class SftpTransfer extends BaseTransfer {
   /**
    * disconnect leaves session and channel set, so isConnected asks both of them for their state
    * rather than testing for null alone.
    */
   private Session session;
   private ChannelSftp channel;
   /**
    * The server's line end for text transfers: "\n" until setLineSeparator changes it.
    */
   private String lineSeparator = "\n";

   public void connect() throws TransferException {
      // Resets the cancel flag so that a cancel from an earlier session does not carry over into
      // this one.
      this.cancelled = false;
      try {
         this.command("connect " + this.user + "@" + this.host);
         // A port of 0 or below falls back to the SSH port 22.
         this.session = new JSch().getSession(this.user, this.host, this.port > 0 ? this.port : 22);
         this.session.setPassword(this.password);
         this.session.setConfig("StrictHostKeyChecking", "no");
         if (this.proxyHost != null) {
            Proxy proxy;
            // isHttpProxy picks the proxy kind and every other type is treated as SOCKS5; both get
            // the same proxy user and password.
            if (this.isHttpProxy()) {
               ProxyHTTP http = new ProxyHTTP(this.proxyHost, this.proxyPort);
               http.setUserPasswd(this.proxyUser, this.proxyPassword);
               proxy = http;
            } else {
               ProxySOCKS5 socks = new ProxySOCKS5(this.proxyHost, this.proxyPort);
               socks.setUserPasswd(this.proxyUser, this.proxyPassword);
               proxy = socks;
            }

            this.session.setProxy(proxy);
         }

         if (this.keepAlive > 0L) {
            // keepAlive is in seconds and JSch takes milliseconds, so 30 becomes 30000.
            this.session.setServerAliveInterval((int)(this.keepAlive * 1000L));
         }

         // The one timeout bounds socket reads, the session handshake and the opening of the
         // channel.
         this.session.setTimeout(this.timeout);
         this.session.connect(this.timeout);
         this.channel = (ChannelSftp)this.session.openChannel("sftp");
         this.channel.connect(this.timeout);
         // File names get the chosen charset only when an encoding is set; otherwise JSch keeps
         // its own.
         if (this.encoding != null) {
            this.channel.setFilenameEncoding(this.charset());
         }

         // The server's version string is logged as the response to the connect command.
         this.response(this.session.getServerVersion());
      } catch (JSchException ex) {
         // Releases whatever was opened before the failure, then reports the JSch message as a
         // TransferException.
         this.disconnect();
         throw new TransferException(ex.getMessage(), ex);
      }

      // Fired only once both session and channel are up.
      this.fire(new FileTransferConnectedEvent(this, this.host));
   }

   public boolean isConnected() {
      // All three must hold: the channel exists, the channel is connected and its session is still
      // connected.
      return this.channel != null && this.channel.isConnected() && this.session.isConnected();
   }

   public void disconnect() {
      // Read before closing, so the event fires only when this call ended a live connection.
      boolean connected = this.isConnected();
      if (this.channel != null) {
         this.channel.disconnect();
      }

      if (this.session != null) {
         this.session.disconnect();
      }

      if (connected) {
         this.fire(new FileTransferDisconnectedEvent(this, this.host));
      }
   }

   /** The line separator of the server, for text transfers. */
   public void setLineSeparator(String lineSeparator) {
      this.lineSeparator = lineSeparator;
   }

   public String getDir() throws TransferException {
      // The server is asked for the path each time; no directory is cached here.
      return this.run("pwd", () -> this.channel.pwd());
   }

   public void changeDirectory(String directory) throws TransferException {
      this.run("cd " + directory, () -> {
         this.channel.cd(directory);
         return null;
      });
      // run throws on failure, so the event fires only after cd succeeded.
      this.fire(new FileTransferChangeDirEvent(this, directory));
   }

   public Enumeration listDirectory() throws TransferException {
      // "." lists the channel's current working directory.
      Vector<ChannelSftp.LsEntry> files = this.run("ls", () -> this.channel.ls("."));
      Vector entries = new Vector();
      for (ChannelSftp.LsEntry file : files) {
         // The self and parent entries are dropped, so the listing holds only real children.
         if (!file.getFilename().equals(".") && !file.getFilename().equals("..")) {
            SftpATTRS attrs = file.getAttrs();
            // SFTP gives the modification time in seconds, and Date takes milliseconds: 60 becomes
            // 60000.
            entries.add(this.entry(file.getFilename(), attrs.getPermissionsString(), attrs.isDir(), attrs.isLink(), attrs.getSize(), new Date(attrs.getMTime() * 1000L)));
         }
      }

      return entries.elements();
   }

   public long getSize(String name) throws TransferException {
      return this.run("stat " + name, () -> this.channel.stat(name).getSize());
   }

   public void makeDir(String name) throws TransferException {
      this.run("mkdir " + name, () -> {
         this.channel.mkdir(name);
         return null;
      });
      // getDir is asked after mkdir, so the event carries the folder the new directory was made
      // in, at the cost of another round trip.
      this.fire(new FileTransferCreateDirEvent(this, name, this.getDir()));
   }

   public void rename(String from, String to) throws TransferException {
      this.run("rename " + from + " " + to, () -> {
         this.channel.rename(from, to);
         return null;
      });
      // As with makeDir, the folder in the event is read from the server after the rename.
      this.fire(new FileTransferRenameFileEvent(this, from, to, this.getDir()));
   }

   /**
    * directory picks rmdir over rm, and the logged command says which of the two ran.
    */
   protected void delete(String name, boolean directory) throws TransferException {
      this.run((directory ? "rmdir " : "rm ") + name, () -> {
         if (directory) {
            this.channel.rmdir(name);
         } else {
            this.channel.rm(name);
         }
         return null;
      });
   }

   protected InputStream openDownload(String name, long offset) throws IOException, TransferException {
      // Reading starts at offset, so a resumed download skips the bytes already fetched.
      InputStream in = this.run("get " + name, () -> this.channel.get(name, null, offset));
      if (!this.isText()) {
         return in;
      }

      // A text download is read whole, decoded, has its server line ends swapped for the local
      // ones and is re-encoded; the remote stream is closed before the in-memory copy is returned.
      try (InputStream remote = in) {
         String text = new String(remote.readAllBytes(), this.charset()).replace(this.lineSeparator, System.lineSeparator());
         return new ByteArrayInputStream(text.getBytes(this.charset()));
      }
   }

   protected OutputStream openUpload(String name, long offset) throws IOException, TransferException {
      // An offset above 0 appends to the remote file, resuming an upload, while 0 overwrites it.
      OutputStream out = this.run("put " + name, () -> this.channel.put(name, null, offset > 0L ? ChannelSftp.APPEND : ChannelSftp.OVERWRITE, 0L));
      if (!this.isText()) {
         return out;
      }

      // A text upload is collected in memory and sent only on close, so nothing reaches the server
      // until the caller closes the stream.
      return new ByteArrayOutputStream() {
         public void close() throws IOException {
            try (OutputStream remote = out) {
               // Local line ends are first made "\n" and every "\n" then becomes the server's
               // separator: on a "\r\n" system with a "\r\n" server, "a\r\nb" goes to "a\nb" and
               // back to "a\r\nb".
               String text = new String(this.toByteArray(), SftpTransfer.this.charset()).replace(System.lineSeparator(), "\n").replace("\n", SftpTransfer.this.lineSeparator);
               remote.write(text.getBytes(SftpTransfer.this.charset()));
            }
         }
      };
   }

   private Charset charset() {
      // Charset.forName throws an unchecked exception for an unknown encoding name.
      return this.encoding == null ? Charset.defaultCharset() : Charset.forName(this.encoding);
   }

   /**
    * Lets the lambdas given to run throw SftpException, which run then converts.
    */
   private interface Call<T> {
      T call() throws SftpException;
   }

   /**
    * Every remote operation passes through here, and the command is logged first, even when there
    * is no channel to run it on.
    */
   private <T> T run(String command, Call<T> call) throws TransferException {
      this.command(command);
      if (this.channel == null) {
         throw new TransferException("Not connected");
      }

      try {
         return call.call();
      } catch (SftpException ex) {
         // The server's error text is logged as the response and also becomes the message of the
         // TransferException.
         this.response(ex.getMessage());
         throw new TransferException(ex.getMessage(), ex);
      }
   }

   /** setLineSeparator under the name a line of FileTransferTask with a hidden string calls. */
   public void C(String lineSeparator) { this.setLineSeparator(lineSeparator); }
}
