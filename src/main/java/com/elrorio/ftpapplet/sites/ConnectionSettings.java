/*
 * Keeps one site's connection settings both as a JavaBean and as a node of a Swing tree. The tree
 * part holds a parent and an ordered child list, and every insert first detaches the child, so a
 * node has at most one parent. The settings part finds its properties by introspection: each
 * getter/setter pair of a String or primitive type is one property. readFrom, writeTo and the copy
 * constructor all walk that same list, so adding such a pair is enough to have it loaded, saved
 * and copied. Flags that have only a setter, and the SiteLink, are outside that list, and only the
 * copy constructor carries them.
 */
package com.elrorio.ftpapplet.sites;

import com.elrorio.ftpapplet.SiteLink;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A site of the site list: a node of the sites tree (its user object is the site's name) holding the settings
 * the site settings panel shows and saves. A site list file keeps each site as properties under a prefix.
 * (A tree node of its own: the settings' getPath() is the path of the key tab, not a path in the tree.)
 */
public class ConnectionSettings implements MutableTreeNode {
   /**
    * Of type Object, so properties() leaves it out; readFrom, writeTo and the copy constructor
    * handle it by hand, under the key prefix + "name".
    */
   private Object userObject;
   private MutableTreeNode parent;
   /**
    * Children in display order; a position in this list is the index that getChildAt and getIndex
    * use.
    */
   private final Vector<MutableTreeNode> children = new Vector<MutableTreeNode>();
   /**
    * Strings start empty rather than null, so matches and writeTo see "" on a fresh object; a
    * string set to null is written by writeTo as the text "null".
    */
   private String kind = "";
   private String host = "";
   private String user = "";
   private String password = "";
   private String proxyPath = "";
   private String proxyValue = "";
   private String protocolCode = "";
   private String proxyHostText = "";
   private String transferMode = "";
   private String encoding = "";
   private String keyPath = "";
   private String keyPathPassword = "";
   private String keyFileName = "";
   private String path = "";
   private String remote = "";
   private String limit = "";
   private String keyFile = "";
   private String keyPassword = "";
   private String serverProtocol = "";
   private String serverHomeDir = "";
   private String serverPassword = "";
   private String serverUser = "";
   private String serverPath = "";
   private String linkId = "";
   private String siteKey = "";
   /**
    * Ports start at 0 and every flag below starts false until it is set or read.
    */
   private int port;
   private int serverPort;
   /**
    * These defaults stay when a site list has no timeout or retryDelay key, since readFrom only
    * sets the keys it finds.
    */
   private long timeout = 30000L;
   private long retryDelay = 10000L;
   private boolean anonymousLogin;
   private boolean proxyToggle;
   private boolean secure;
   private boolean anonymous;
   private boolean keepAlive;
   private boolean recursive;
   private boolean log;
   private boolean report;
   private boolean usePath;
   private boolean useAlt;
   private boolean limitEnabled;
   private boolean keyOnly;
   private boolean rememberPass;
   private boolean keyAuth;
   private boolean serverEnabled;
   /**
    * Flags from here down to keyFileNameSet have a setter but no getter, so they are no bean
    * properties: readFrom and writeTo skip them, and only the copy constructor carries them over.
    */
   private boolean keyAuthAvailable;
   private boolean protectedMode;
   private boolean protectedData;
   private boolean plainMode;
   private boolean keyPathSet;
   private boolean keyFileNameSet;
   /**
    * Read back through isPathLabelEnabled; because the names differ, introspection sees two
    * one-sided properties, and neither is saved.
    */
   private boolean pathSet;
   /**
    * Not a String or primitive, so it is outside properties(); a copy shares the same SiteLink
    * object.
    */
   private SiteLink siteLink;

   public ConnectionSettings() {
   }

   /**
    * Copies the settings but not the tree position: the new node has no parent and no children.
    * Plain properties go through their getter and setter pairs, and a failure in either is
    * rethrown as IllegalStateException.
    */
   public ConnectionSettings(ConnectionSettings other) {
      this.userObject = other.userObject;
      for (PropertyDescriptor property : properties()) {
         try {
            property.getWriteMethod().invoke(this, property.getReadMethod().invoke(other));
         } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
         }
      }
      // The fields below are outside properties() and are copied by hand; a new flag without a
      // getter is carried over only if it is added here.
      this.keyAuthAvailable = other.keyAuthAvailable;
      this.protectedMode = other.protectedMode;
      this.protectedData = other.protectedData;
      this.plainMode = other.plainMode;
      this.keyPathSet = other.keyPathSet;
      this.keyFileNameSet = other.keyFileNameSet;
      this.pathSet = other.pathSet;
      this.siteLink = other.siteLink;
   }

   public Object getUserObject() {
      return this.userObject;
   }

   public void setUserObject(Object userObject) {
      this.userObject = userObject;
   }

   /**
    * A null user object shows as empty text, while writeTo stores the same null as "null".
    */
   public String toString() {
      return this.userObject == null ? "" : this.userObject.toString();
   }

   /**
    * A node is a root only while it has no parent, for example before it is added or after it is
    * removed.
    */
   public boolean isRoot() {
      return this.parent == null;
   }

   /**
    * Appends at the end; insert first detaches the child from any former parent.
    */
   public void add(MutableTreeNode child) {
      this.insert(child, this.children.size());
   }

   public void removeAllChildren() {
      // Removes from the end so each index stays valid, and every removed child gets a null
      // parent.
      while (!this.children.isEmpty()) {
         this.remove(this.children.size() - 1);
      }
   }

   public void insert(MutableTreeNode child, int index) {
      // Detaching first keeps a node under one parent at a time. If the child already belongs to
      // this node, it is taken out first, so the children after it move down one place before
      // index is used. Example: with [A, B, C], insert(A, 2) gives [B, C, A], while insert(A, 3)
      // throws, since only two entries remain.
      child.removeFromParent();
      child.setParent(this);
      this.children.insertElementAt(child, index);
   }

   public void remove(int index) {
      // Vector.remove returns the removed node, which is then detached by clearing its parent; an
      // index out of range throws ArrayIndexOutOfBoundsException.
      this.children.remove(index).setParent(null);
   }

   public void remove(MutableTreeNode child) {
      // A node that is not a child gives indexOf -1, and remove(-1) throws.
      this.remove(this.children.indexOf(child));
   }

   public void removeFromParent() {
      if (this.parent != null) {
         // The parent's remove clears this node's parent in turn.
         this.parent.remove(this);
      }
   }

   /**
    * Only records the link; insert and remove keep the parent's child list in step with it.
    */
   public void setParent(MutableTreeNode parent) {
      this.parent = parent;
   }

   public TreeNode getParent() {
      return this.parent;
   }

   public TreeNode getChildAt(int index) {
      return this.children.get(index);
   }

   public int getChildCount() {
      return this.children.size();
   }

   public int getIndex(TreeNode child) {
      return this.children.indexOf(child);
   }

   public boolean getAllowsChildren() {
      return true;
   }

   public boolean isLeaf() {
      return this.children.isEmpty();
   }

   public Enumeration<? extends TreeNode> children() {
      return this.children.elements();
   }

   /** The same server: protocol, host and port (what the site key is made of). */
   public boolean matches(ConnectionSettings other) {
      // A null argument gives false; protocol and host compare case-sensitively, so "FTP" and
      // "ftp" differ.
      return other != null && this.protocolCode.equals(other.protocolCode) && this.host.equals(other.host)
            && this.port == other.port;
   }

   /** Sets the settings kept under the prefix; a property that is not there keeps its value. */
   public void readFrom(Properties list, String prefix) {
      // The default name is the host as it stood before this read, since host is only read in the
      // loop below; on a fresh object, a missing name gives "".
      this.setUserObject(list.getProperty(prefix + "name", this.host));
      for (PropertyDescriptor property : properties()) {
         // Each key is the prefix plus the bean property name; for example, prefix "site3." and
         // port give "site3.port".
         String text = list.getProperty(prefix + property.getName());
         if (text == null) {
            continue;
         }
         // Text is converted by the property's type: "21" becomes 21 for port, and a boolean is
         // true only for "true" in any case. Bad number text throws NumberFormatException, leaving
         // the properties read before it already set.
         Class<?> type = property.getPropertyType();
         Object value = text;
         if (type == int.class) {
            value = Integer.valueOf(text);
         } else if (type == long.class) {
            value = Long.valueOf(text);
         } else if (type == boolean.class) {
            value = Boolean.valueOf(text);
         }
         try {
            property.getWriteMethod().invoke(this, value);
         } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
         }
      }
   }

   public void writeTo(Properties list, String prefix) {
      // Writes the same keys readFrom reads, so writeTo followed by readFrom with the same prefix
      // restores each plain property whose value is not null; a null user object is written as
      // "null".
      list.setProperty(prefix + "name", String.valueOf(this.getUserObject()));
      for (PropertyDescriptor property : properties()) {
         try {
            list.setProperty(prefix + property.getName(), String.valueOf(property.getReadMethod().invoke(this)));
         } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
         }
      }
   }

   /** The settings with a getter and a setter of a plain type. */
   private static PropertyDescriptor[] properties() {
      try {
         // Stopping at Object.class leaves out getClass. The filters then drop read-only tree
         // getters such as isLeaf and getChildCount, and the user object, parent and SiteLink,
         // whose types are not plain.
         BeanInfo info = Introspector.getBeanInfo(ConnectionSettings.class, Object.class);
         return java.util.Arrays.stream(info.getPropertyDescriptors())
               .filter(p -> p.getReadMethod() != null && p.getWriteMethod() != null)
               .filter(p -> p.getPropertyType() == String.class || p.getPropertyType().isPrimitive())
               .toArray(PropertyDescriptor[]::new);
      } catch (java.beans.IntrospectionException ex) {
         throw new IllegalStateException(ex);
      }
   }

   public boolean isPathLabelEnabled() {
      return this.pathSet;
   }

   public String getKind() {
      return this.kind;
   }

   public void setKind(String kind) {
      this.kind = kind;
   }

   public String getHost() {
      return this.host;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public String getUser() {
      return this.user;
   }

   public void setUser(String user) {
      this.user = user;
   }

   public String getPassword() {
      return this.password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public String getProxyPath() {
      return this.proxyPath;
   }

   public void setProxyPath(String proxyPath) {
      this.proxyPath = proxyPath;
   }

   public String getProxyValue() {
      return this.proxyValue;
   }

   public void setProxyValue(String proxyValue) {
      this.proxyValue = proxyValue;
   }

   public String getProtocolCode() {
      return this.protocolCode;
   }

   public void setProtocolCode(String protocolCode) {
      this.protocolCode = protocolCode;
   }

   public String getProxyHostText() {
      return this.proxyHostText;
   }

   public void setProxyHostText(String proxyHostText) {
      this.proxyHostText = proxyHostText;
   }

   public String getTransferMode() {
      return this.transferMode;
   }

   public void setTransferMode(String transferMode) {
      this.transferMode = transferMode;
   }

   public String getEncoding() {
      return this.encoding;
   }

   public void setEncoding(String encoding) {
      this.encoding = encoding;
   }

   public String getKeyPath() {
      return this.keyPath;
   }

   public void setKeyPath(String keyPath) {
      this.keyPath = keyPath;
   }

   public String getKeyPathPassword() {
      return this.keyPathPassword;
   }

   public void setKeyPathPassword(String keyPathPassword) {
      this.keyPathPassword = keyPathPassword;
   }

   public String getKeyFileName() {
      return this.keyFileName;
   }

   public void setKeyFileName(String keyFileName) {
      this.keyFileName = keyFileName;
   }

   public String getPath() {
      return this.path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public String getRemote() {
      return this.remote;
   }

   public void setRemote(String remote) {
      this.remote = remote;
   }

   public String getLimit() {
      return this.limit;
   }

   public void setLimit(String limit) {
      this.limit = limit;
   }

   public String getKeyFile() {
      return this.keyFile;
   }

   public void setKeyFile(String keyFile) {
      this.keyFile = keyFile;
   }

   public String getKeyPassword() {
      return this.keyPassword;
   }

   public void setKeyPassword(String keyPassword) {
      this.keyPassword = keyPassword;
   }

   public String getServerProtocol() {
      return this.serverProtocol;
   }

   public void setServerProtocol(String serverProtocol) {
      this.serverProtocol = serverProtocol;
   }

   public String getServerHomeDir() {
      return this.serverHomeDir;
   }

   public void setServerHomeDir(String serverHomeDir) {
      this.serverHomeDir = serverHomeDir;
   }

   public String getServerPassword() {
      return this.serverPassword;
   }

   public void setServerPassword(String serverPassword) {
      this.serverPassword = serverPassword;
   }

   public String getServerUser() {
      return this.serverUser;
   }

   public void setServerUser(String serverUser) {
      this.serverUser = serverUser;
   }

   public String getServerPath() {
      return this.serverPath;
   }

   public void setServerPath(String serverPath) {
      this.serverPath = serverPath;
   }

   public String getLinkId() {
      return this.linkId;
   }

   public void setLinkId(String linkId) {
      this.linkId = linkId;
   }

   public String getSiteKey() {
      return this.siteKey;
   }

   public void setSiteKey(String siteKey) {
      this.siteKey = siteKey;
   }

   public int getPort() {
      return this.port;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public int getServerPort() {
      return this.serverPort;
   }

   public void setServerPort(int serverPort) {
      this.serverPort = serverPort;
   }

   public long getTimeout() {
      return this.timeout;
   }

   public void setTimeout(long timeout) {
      this.timeout = timeout;
   }

   public long getRetryDelay() {
      return this.retryDelay;
   }

   public void setRetryDelay(long retryDelay) {
      this.retryDelay = retryDelay;
   }

   public boolean isAnonymousLogin() {
      return this.anonymousLogin;
   }

   public void setAnonymousLogin(boolean anonymousLogin) {
      this.anonymousLogin = anonymousLogin;
   }

   public boolean isProxyToggle() {
      return this.proxyToggle;
   }

   public void setProxyToggle(boolean proxyToggle) {
      this.proxyToggle = proxyToggle;
   }

   public boolean isSecure() {
      return this.secure;
   }

   public void setSecure(boolean secure) {
      this.secure = secure;
   }

   public boolean isAnonymous() {
      return this.anonymous;
   }

   public void setAnonymous(boolean anonymous) {
      this.anonymous = anonymous;
   }

   public boolean isKeepAlive() {
      return this.keepAlive;
   }

   public void setKeepAlive(boolean keepAlive) {
      this.keepAlive = keepAlive;
   }

   public boolean isRecursive() {
      return this.recursive;
   }

   public void setRecursive(boolean recursive) {
      this.recursive = recursive;
   }

   public boolean isLog() {
      return this.log;
   }

   public void setLog(boolean log) {
      this.log = log;
   }

   public boolean isReport() {
      return this.report;
   }

   public void setReport(boolean report) {
      this.report = report;
   }

   public boolean isUsePath() {
      return this.usePath;
   }

   public void setUsePath(boolean usePath) {
      this.usePath = usePath;
   }

   public boolean isUseAlt() {
      return this.useAlt;
   }

   public void setUseAlt(boolean useAlt) {
      this.useAlt = useAlt;
   }

   public boolean isLimitEnabled() {
      return this.limitEnabled;
   }

   public void setLimitEnabled(boolean limitEnabled) {
      this.limitEnabled = limitEnabled;
   }

   public boolean isKeyOnly() {
      return this.keyOnly;
   }

   public void setKeyOnly(boolean keyOnly) {
      this.keyOnly = keyOnly;
   }

   public boolean isRememberPass() {
      return this.rememberPass;
   }

   public void setRememberPass(boolean rememberPass) {
      this.rememberPass = rememberPass;
   }

   public boolean isKeyAuth() {
      return this.keyAuth;
   }

   public void setKeyAuth(boolean keyAuth) {
      this.keyAuth = keyAuth;
   }

   public boolean isServerEnabled() {
      return this.serverEnabled;
   }

   public void setServerEnabled(boolean serverEnabled) {
      this.serverEnabled = serverEnabled;
   }

   public void setKeyAuthAvailable(boolean keyAuthAvailable) {
      this.keyAuthAvailable = keyAuthAvailable;
   }

   public void setProtectedMode(boolean protectedMode) {
      this.protectedMode = protectedMode;
   }

   public void setProtectedData(boolean protectedData) {
      this.protectedData = protectedData;
   }

   public void setPlainMode(boolean plainMode) {
      this.plainMode = plainMode;
   }

   public void setKeyPathSet(boolean keyPathSet) {
      this.keyPathSet = keyPathSet;
   }

   public void setKeyFileNameSet(boolean keyFileNameSet) {
      this.keyFileNameSet = keyFileNameSet;
   }

   public void setPathSet(boolean pathSet) {
      this.pathSet = pathSet;
   }

   public SiteLink getSiteLink() {
      return this.siteLink;
   }

   public void setSiteLink(SiteLink siteLink) {
      this.siteLink = siteLink;
   }
}
