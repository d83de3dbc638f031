package com.elrorio.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A connection to a remote file system. The settings, listeners, events, local folder, log stream and cancel flag
 * live here; the protocol classes open the streams and send the commands.
 */
public abstract class BaseTransfer {
   protected String host;
   protected String user;
   protected String password;
   protected int port;
   protected int timeout;
   protected long keepAlive;
   protected String proxyHost;
   protected int proxyPort;
   protected String proxyUser;
   protected String proxyPassword;
   protected String proxyType;
   protected String encoding;
   protected boolean debug;
   protected boolean autoMode;
   protected boolean asciiMode;
   protected volatile boolean cancelled;
   private PrintStream logStream;
   private File localDir = new File(System.getProperty("user.dir"));
   private Vector<FileTransferListener> listeners = new Vector<FileTransferListener>();

   // --- protocol work, done by each transferer ---

   public abstract void connect() throws TransferException;

   public abstract boolean isConnected();

   public abstract void disconnect();

   public abstract String getDir() throws TransferException;

   public abstract void changeDirectory(String directory) throws TransferException;

   /** The entries (ConfigurableTransferEntry) of the current remote folder, without "." and "..". */
   public abstract Enumeration listDirectory() throws TransferException;

   public abstract long getSize(String name) throws TransferException;

   public abstract void makeDir(String name) throws TransferException;

   public abstract void rename(String from, String to) throws TransferException;

   /** Removes the remote file or the (empty) remote folder. */
   protected abstract void delete(String name, boolean directory) throws TransferException;

   /** Opens the remote file for reading from the offset on. */
   protected abstract InputStream openDownload(String name, long offset) throws IOException, TransferException;

   /** Opens the remote file for writing, appending when the offset is not 0. */
   protected abstract OutputStream openUpload(String name, long offset) throws IOException, TransferException;

   /** Ends the command of a transfer whose streams are closed. */
   protected void endTransfer() throws IOException {
   }

   // --- shared behaviour ---

   public void setDir(String directory) throws TransferException {
      this.changeDirectory(directory);
   }

   public void setDirUp() throws TransferException {
      this.changeDirectory("..");
   }

   public Enumeration getDirListing() throws TransferException {
      return this.listDirectory();
   }

   public Enumeration getEntries() throws TransferException {
      return this.listDirectory();
   }

   /** Deletes a remote file. */
   public void deleteFile(String name) throws TransferException {
      this.delete(name, false);
      this.fire(new FileTransferDeleteFileEvent(this, name, this.getDir()));
   }

   /** Deletes a remote folder, first its content when recursive. */
   public void deleteDirectory(String name, boolean recursive) throws TransferException {
      if (recursive) {
         this.changeDirectory(name);
         try {
            for (Enumeration entries = this.listDirectory(); entries.hasMoreElements(); ) {
               ConfigurableTransferEntry entry = (ConfigurableTransferEntry)entries.nextElement();
               if (entry.isDirectory()) {
                  this.deleteDirectory(entry.getFilename(), true);
               } else {
                  this.deleteFile(entry.getFilename());
               }
            }
         } finally {
            this.setDirUp();
         }
      }

      this.delete(name, true);
      this.fire(new FileTransferDeleteDirEvent(this, name, this.getDir()));
   }

   /** Downloads the remote file into the local folder, appending to the local file from the offset on. */
   public void download(String name, long offset) throws TransferException {
      File local = new File(this.localDir, name);
      long started = System.currentTimeMillis();
      try {
         try (InputStream in = this.openDownload(name, offset); OutputStream out = new FileOutputStream(local, offset > 0L)) {
            this.copy(in, out, name, local, FileTransferProgressEvent.MODE_ALTERNATE, offset, -1L);
         }
         this.endTransfer();
      } catch (IOException ex) {
         if (!this.cancelled) {
            throw new TransferException(ex.getMessage(), ex);
         }
      }

      this.fire(new FileTransferDownloadEvent(this, name, this.getDir(), local.getAbsolutePath(), local.length(), System.currentTimeMillis() - started, this.cancelled));
   }

   /** Uploads the local file under the remote name, sending it from the offset on. */
   public void upload(File file, String name, long offset) throws TransferException {
      long started = System.currentTimeMillis();
      try {
         try (InputStream in = new FileInputStream(file); OutputStream out = this.openUpload(name, offset)) {
            in.skip(offset);
            this.copy(in, out, name, file, FileTransferProgressEvent.MODE_DEFAULT, offset, file.length());
         }
         this.endTransfer();
      } catch (IOException ex) {
         if (!this.cancelled) {
            throw new TransferException(ex.getMessage(), ex);
         }
      }

      this.fire(new FileTransferUploadEvent(this, name, this.getDir(), file.getAbsolutePath(), file.length(), System.currentTimeMillis() - started));
   }

   private void copy(InputStream in, OutputStream out, String name, File local, int mode, long offset, long total) throws IOException {
      byte[] buffer = new byte[32768];
      long done = offset;
      int read;
      while (!this.cancelled && (read = in.read(buffer)) != -1) {
         out.write(buffer, 0, read);
         done += read;
         this.fire(new FileTransferProgressEvent(this, name, local.getAbsolutePath(), mode, done, total));
      }
   }

   public void cancel() {
      this.cancelled = true;
   }

   public boolean isCancelled() {
      return this.cancelled;
   }

   /** Builds a listing entry; readable and writable are the owner's bits of a "drwxr-xr-x" string. */
   protected ConfigurableTransferEntry entry(String name, String permissions, boolean directory, boolean link, long size, Date modified) {
      boolean readable = permissions.length() < 3 || permissions.charAt(1) == 'r';
      boolean writable = permissions.length() < 3 || permissions.charAt(2) == 'w';
      return new ConfigurableTransferEntry(name, permissions, directory, link, size, modified, readable, writable);
   }

   protected void fire(FileTransferEvent event) {
      for (FileTransferListener listener : this.listeners) {
         event.accept(listener);
      }
   }

   /** A command sent to the server: to the debug log and the listeners. */
   protected void command(String line) {
      this.debugLog(line);
      this.fire(new FileTransferCommandEvent(this, line));
   }

   /** A reply of the server: to the debug log and the listeners. */
   protected void response(String line) {
      this.debugLog(line);
      this.fire(new FileTransferResponseEvent(this, line));
   }

   private void debugLog(String line) {
      if (this.debug && this.logStream != null) {
         this.logStream.println(line.trim());
      }
   }

   protected boolean isHttpProxy() {
      return this.proxyType != null && this.proxyType.toLowerCase().contains("http");
   }

   public void addListener(FileTransferListener listener) {
      this.listeners.add(listener);
   }

   public void setDebug(boolean debug) {
      this.debug = debug;
   }

   public boolean isDebug() {
      return this.debug;
   }

   public void setLogStream(PrintStream logStream) {
      this.logStream = logStream;
   }

   public PrintStream getLogStream() {
      return this.logStream;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public void setPort(int port) {
      this.port = port;
   }

   /** Connect and read timeout in milliseconds. */
   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   /** Interval of the keep-alive in seconds. */
   public void setKeepAlive(long keepAlive) {
      this.keepAlive = keepAlive;
   }

   public void setProxy(String proxyHost, int proxyPort) {
      this.proxyHost = proxyHost;
      this.proxyPort = proxyPort;
   }

   public void setProxyUser(String proxyUser, String proxyPassword) {
      this.proxyUser = proxyUser;
      this.proxyPassword = proxyPassword;
   }

   public void setProxyType(String proxyType) {
      this.proxyType = proxyType;
   }

   public void setEncoding(String encoding) {
      this.encoding = encoding;
   }

   public void setAutoMode(boolean autoMode) {
      this.autoMode = autoMode;
   }

   /** Whether a transfer converts line ends (ASCII mode, not left to the automatic choice). */
   protected boolean isText() {
      return this.asciiMode && !this.autoMode;
   }

   public void setAsciiMode() {
      this.asciiMode = true;
   }

   public void setBinaryMode() {
      this.asciiMode = false;
   }

   public void setLocalDir(File localDir) {
      this.localDir = localDir;
   }

   public File getLocalDir() {
      return this.localDir;
   }

   public void setFile(File localDir) {
      this.setLocalDir(localDir);
   }
}
