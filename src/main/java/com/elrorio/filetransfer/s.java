package com.elrorio.filetransfer;

import java.io.File;
import java.io.PrintStream;

/** The transferer under the names FileTransferTask calls; BaseTransfer does the work. */
public abstract class s extends BaseTransfer {
   public void d(boolean debug) { this.setDebug(debug); }

   public void a(PrintStream stream) { this.setLogStream(stream); }

   public PrintStream l() { return this.getLogStream(); }

   public void a(FileTransferListener listener) { this.addListener(listener); }

   public void a(String host) { this.setHost(host); }

   public void b(String user) { this.setUser(user); }

   public void c(String password) { this.setPassword(password); }

   public void a(int port) { this.setPort(port); }

   public void a(Integer timeout) { this.setTimeout(timeout.intValue()); }

   public void a(long keepAlive) { this.setKeepAlive(keepAlive); }

   public void a(String proxyHost, int proxyPort) { this.setProxy(proxyHost, proxyPort); }

   public void a(String proxyUser, String proxyPassword) { this.setProxyUser(proxyUser, proxyPassword); }

   public void e(String proxyType) { this.setProxyType(proxyType); }

   public void d(String encoding) { this.setEncoding(encoding); }

   public boolean k() { return this.isDebug(); }

   public void q() throws TransferException { this.connect(); }

   public void e(boolean autoMode) { this.setAutoMode(autoMode); }

   public void u() { this.setAsciiMode(); }

   public void v() { this.setBinaryMode(); }

   public void B() { this.cancel(); }

   public void g(String directory) throws TransferException { this.changeDirectory(directory); }

   public void a(File localDir) { this.setLocalDir(localDir); }

   public long q(String name) throws TransferException { return this.getSize(name); }

   public void a(String name, long offset) throws TransferException { this.download(name, offset); }

   public void a(File file, String name, long offset) throws TransferException { this.upload(file, name, offset); }

   public void b(String from, String to) throws TransferException { this.rename(from, to); }

   public boolean D() { return this.isCancelled(); }

   public boolean s() { return this.isConnected(); }

   public void r() { this.disconnect(); }
}
