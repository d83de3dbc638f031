/*
 * Carries out the remote operations of BaseTransfer against Amazon S3 through the AWS SDK. The
 * current place is a bucket, null above the buckets, plus pathList, the folder names below it.
 * getRemoteDir joins those folder names into the key prefix that object operations put before a
 * name, and changeDirectory only edits this state without asking the server. Each request goes
 * through run, which logs the command to the debug log and the listeners and turns SDK errors into
 * TransferException. clientOf builds the client on first use and caches it until disconnect, after
 * which the next request builds a fresh one.
 */
package com.elrorio.filetransfer;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Region;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.elrorio.inet.s3.request.UploadRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An Amazon S3 session: the keys, the client configuration and region, the bucket and the folders below it, the local
 * folder and the upload options. Folders are key prefixes ending in DELIMITER; above the buckets lies the list of buckets.
 */
public class ConfigurableTransfer extends BaseTransfer {
   /**
    * Separates folders in a key and ends every folder key: "docs/img/" is a folder below "docs/".
    */
   public static final String DELIMITER = "/";
   /** The server the S3 sessions reach: the host setting of the site, kept for the worker sessions of the threads. */
   private static String endpoint;
   private String accessKey;
   private String secretKey;
   private ClientConfiguration settings;
   private String region;
   private String bucket;
   /**
    * Folder names below the bucket, outermost first; empty at the bucket's top.
    */
   private Vector pathList = new Vector();
   /**
    * Metadata handed to each upload request made in openUpload; null unless assign sets it.
    */
   private ObjectMetadata uploadOptions;
   /**
    * Null until clientOf builds it; disconnect shuts it down and clears it.
    */
   private S3Client client;
   /**
    * Set only by connect and cleared by disconnect; requests do not read it, since clientOf builds
    * a client whenever none exists.
    */
   private boolean connected;

   /**
    * A null or empty region makes clientOf fall back to the US Standard region's name.
    */
   public ConfigurableTransfer(String accessKey, String secretKey, ClientConfiguration settings, String region) {
      this.accessKey = accessKey;
      this.secretKey = secretKey;
      this.settings = settings;
      this.region = region;
   }

   public ConfigurableTransfer(String accessKey, String secretKey) {
      this(accessKey, secretKey, new ClientConfiguration(), null);
   }

   /**
    * The static endpoint is shared by every instance: the last host set on any of them is used by
    * each client built afterwards, while clients already built keep theirs.
    */
   public void setHost(String host) {
      super.setHost(host);
      endpoint = host;
   }

   // --- the session ---

   public void connect() throws TransferException {
      // The endpoint is the static one, so the logged line shows null when no host was ever set.
      this.command("connect " + this.accessKey + "@" + endpoint);
      // Builds or reuses the client before the session counts as connected.
      clientOf(this);
      this.connected = true;
      this.fire(new FileTransferConnectedEvent(this, this.host));
   }

   public boolean isConnected() {
      return this.connected;
   }

   public void disconnect() {
      if (this.client != null) {
         this.client.service.shutdown();
         this.client = null;
      }

      // The disconnected event fires only after a connect, so a second call fires nothing.
      if (this.connected) {
         this.connected = false;
         this.fire(new FileTransferDisconnectedEvent(this, this.host));
      }
   }

   /** "/" above the buckets, else "/bucket/folder/.../". */
   public String getDir() {
      // Example: bucket "b" with pathList [x, y] gives "/b/x/y/".
      return this.bucket == null ? DELIMITER : DELIMITER + this.bucket + DELIMITER + this.getRemoteDir();
   }

   /** Goes to an absolute ("/bucket/folder") or relative ("folder/sub", "..") place. */
   public void changeDirectory(String directory) {
      // A leading delimiter starts from above the buckets; otherwise the tokens apply to the
      // current place.
      if (directory.startsWith(DELIMITER)) {
         this.reset();
      }

      // StringTokenizer drops empty tokens, so "a//b" walks like "a/b". From "/b/x/", "../y" pops
      // x and adds y, giving "/b/y/"; a ".." with no folders left leaves the bucket.
      for (StringTokenizer tokens = new StringTokenizer(directory, DELIMITER); tokens.hasMoreTokens(); ) {
         String token = tokens.nextToken();
         if (!token.equals("..")) {
            if (this.bucket == null) {
               this.bucket = token;
            } else {
               this.pathList.add(token);
            }
         } else if (!this.pathList.isEmpty()) {
            this.pathList.remove(this.pathList.size() - 1);
         } else {
            this.bucket = null;
         }
      }

      // Nothing is checked on the server, so a missing bucket or folder shows only at the next
      // request.
      this.fire(new FileTransferChangeDirEvent(this, directory));
   }

   /** The buckets above them, else the folders (common prefixes) and the objects of the current folder. */
   public Enumeration listDirectory() throws TransferException {
      Vector entries = new Vector();
      if (this.bucket == null) {
         // Buckets come back as folders with an empty permission string, which entry reads as
         // readable and writable, size 0 and the bucket's creation date.
         for (Bucket b : this.run("list buckets", () -> clientOf(this).service.listBuckets())) {
            entries.add(this.entry(b.getName(), "", true, false, 0L, b.getCreationDate()));
         }

         return entries.elements();
      }

      String prefix = this.getRemoteDir();
      // The delimiter makes S3 fold every deeper key into one common prefix per subfolder, so only
      // direct children are returned.
      ListObjectsRequest request = new ListObjectsRequest(this.bucket, prefix, null, DELIMITER, null);
      ObjectListing listing = this.run("list " + this.getDir(), () -> clientOf(this).service.listObjects(request));
      while (true) {
         for (String folder : listing.getCommonPrefixes()) {
            // Cuts the current prefix and the trailing delimiter: with prefix "x/", "x/sub/"
            // becomes "sub".
            entries.add(this.entry(folder.substring(prefix.length(), folder.length() - 1), "", true, false, 0L, null));
         }

         for (S3ObjectSummary summary : listing.getObjectSummaries()) {
            // a key ending in DELIMITER is a folder; some servers list it here rather than as a common prefix
            String name = summary.getKey().substring(prefix.length());
            boolean folder = name.endsWith(DELIMITER);
            // With prefix "x/", the folder's own marker "x/" yields "" and is skipped, "x/a.txt"
            // lists as file "a.txt", and a marker "x/sub/" not among the common prefixes lists as
            // folder "sub".
            if (name.length() > 0 && !listing.getCommonPrefixes().contains(summary.getKey())) {
               entries.add(this.entry(folder ? name.substring(0, name.length() - 1) : name, "", folder, false, summary.getSize(), summary.getLastModified()));
            }
         }

         if (!listing.isTruncated()) {
            return entries.elements();
         }

         // A lambda may capture only an effectively final variable, hence the copy of listing.
         ObjectListing previous = listing;
         listing = this.run("list " + this.getDir(), () -> clientOf(this).service.listNextBatchOfObjects(previous));
      }
   }

   public long getSize(String name) throws TransferException {
      // Relative to the current folder: "a.txt" in "/b/x/" asks for key "x/a.txt" in bucket b.
      String key = this.getRemoteDir() + name;
      return this.run("size " + key, () -> clientOf(this).service.getObjectMetadata(this.bucket, key).getContentLength());
   }

   /** A folder is an empty object whose key ends in DELIMITER. */
   public void makeDir(String name) throws TransferException {
      String key = this.getRemoteDir() + name;
      // Example: makeDir("new") in "/b/x/" puts an empty object with key "x/new/"; a name already
      // ending in the delimiter gets no second one.
      String folder = key.endsWith(DELIMITER) ? key : key + DELIMITER;
      ObjectMetadata metadata = new ObjectMetadata();
      metadata.setContentLength(0L);
      this.run("mkdir " + folder, () -> clientOf(this).service.putObject(this.bucket, folder, new ByteArrayInputStream(new byte[0]), metadata));
      this.fire(new FileTransferCreateDirEvent(this, name, this.getDir()));
   }

   public void rename(String from, String to) throws TransferException {
      String dir = this.getRemoteDir();
      // a folder is every key below it: each is moved
      Vector<S3ObjectSummary> below = this.listAll(dir + from + DELIMITER);
      this.run("rename " + dir + from + " " + dir + to, () -> {
         // No key below means from is a single object, renamed alone.
         if (below.isEmpty()) {
            clientOf(this).renameObject(this.bucket, dir + from, dir + to);
         }

         for (S3ObjectSummary summary : below) {
            // The part after dir plus from is kept: dir "x/", from "a", to "b" turns "x/a/f.txt"
            // into "x/b/f.txt". Keys go one by one, so a failure midway leaves some moved and some
            // not.
            clientOf(this).renameObject(this.bucket, summary.getKey(), dir + to + summary.getKey().substring(dir.length() + from.length()));
         }

         return null;
      });
      this.fire(new FileTransferRenameFileEvent(this, from, to, this.getDir()));
   }

   protected void delete(String name, boolean directory) throws TransferException {
      // A folder goes through its marker key, e.g. "x/sub/"; BaseTransfer.deleteDirectory empties
      // it first when recursive.
      String key = this.getRemoteDir() + name + (directory ? DELIMITER : "");
      this.run("delete " + key, () -> {
         // above the buckets the folder is a bucket, emptied before
         if (this.bucket == null) {
            clientOf(this).service.deleteBucket(name);
         } else {
            clientOf(this).service.deleteObject(this.bucket, key);
         }
         return null;
      });
   }

   /** Deletes the folder with every object whose key lies below it. */
   public void deleteDirectory(String name) throws TransferException {
      // listAll uses no delimiter, so every key at any depth below the folder, its own marker
      // included, is deleted with one request each.
      for (S3ObjectSummary summary : this.listAll(this.getRemoteDir() + name + DELIMITER)) {
         this.run("delete " + summary.getKey(), () -> {
            clientOf(this).service.deleteObject(this.bucket, summary.getKey());
            return null;
         });
      }

      this.fire(new FileTransferDeleteDirEvent(this, name, this.getDir()));
   }

   protected InputStream openDownload(String name, long offset) throws TransferException {
      GetObjectRequest request = new GetObjectRequest(this.bucket, this.getRemoteDir() + name);
      // A positive offset asks for the bytes from offset to the end; offset 0 fetches the whole
      // object.
      if (offset > 0L) {
         request.setRange(offset);
      }

      // Only opening the stream runs inside run; read errors come later as IOException in
      // BaseTransfer.copy.
      return this.run("get " + request.getKey(), () -> clientOf(this).service.getObject(request).getObjectContent());
   }

   /** An object is written whole: the data goes to a temporary file that is put when the stream closes. */
   protected OutputStream openUpload(String name, long offset) throws IOException, TransferException {
      String key = this.getRemoteDir() + name;
      File temp = File.createTempFile("s3-upload", null);
      // The range 0 to offset-1 is inclusive, so offset 100 fetches bytes 0 to 99;
      // BaseTransfer.upload skips the same 100 local bytes and the stream appends the rest.
      if (offset > 0L) {
         // a resumed upload keeps the part the server already holds
         this.run("get " + key, () -> clientOf(this).service.getObject(new GetObjectRequest(this.bucket, key).withRange(0L, offset - 1L), temp));
      }

      // Logged now, though the data reaches S3 only when the stream closes.
      this.command("put " + key);
      // Append mode keeps any bytes fetched above ahead of the new data.
      return new FileOutputStream(temp, true) {
         public void close() throws IOException {
            // Closing the file first flushes every byte before the upload reads it.
            super.close();
            try {
               UploadRequest request = new UploadRequest(ConfigurableTransfer.this.bucket, key, temp);
               request.setOptions(ConfigurableTransfer.this.uploadOptions);
               request.execute(clientOf(ConfigurableTransfer.this));
            } catch (AmazonClientException ex) {
               // Made an IOException so the catch in BaseTransfer.upload reports it as a
               // TransferException.
               throw new IOException(ex.getMessage(), ex);
            } finally {
               // Removed whether the put succeeded or failed.
               temp.delete();
            }
         }
      };
   }

   // --- the threads ---

   /** Uploads the local folder with all it holds below the current folder, spread over the threads; tempSuffix "" for none. */
   public void uploadDirectory(File dir, boolean verify, String tempSuffix, int threadCount) throws TransferException {
      // threadCount must be at least 1: collect always yields dir itself, and dealing by i % 0
      // throws ArithmeticException.
      S3UploadThread[] threads = new S3UploadThread[threadCount];
      for (int i = 0; i < threads.length; i++) {
         threads[i] = new S3UploadThread(this, verify, this, tempSuffix, dir.getAbsoluteFile());
      }

      Vector<File> files = new Vector<File>();
      // Folders are included along with files, each folder before its content.
      collect(dir.getAbsoluteFile(), files);
      for (int i = 0; i < files.size(); i++) {
         // Round-robin: 5 entries on 2 threads give thread 0 entries 0, 2 and 4, and thread 1
         // entries 1 and 3.
         threads[i % threads.length].getFiles().add(files.get(i));
      }

      for (S3UploadThread thread : threads) {
         thread.start();
      }

      // Threads are awaited in array order with 50 ms polls; the first error found is thrown at
      // once, without waiting for later threads.
      for (S3UploadThread thread : threads) {
         while (!S3UploadThread.isDone(thread)) {
            pause();
         }

         check(thread.getError());
      }
   }

   /** Downloads the folder of the current folder with all it holds into the local folder, spread over the threads. */
   public void downloadDirectory(String name, boolean verify, int threadCount) throws TransferException {
      // Same rule as uploadDirectory, except that threadCount 0 passes when no key lies below the
      // folder.
      S3DownloadThread[] threads = new S3DownloadThread[threadCount];
      for (int i = 0; i < threads.length; i++) {
         threads[i] = new S3DownloadThread(this, verify, this);
      }

      Vector<S3ObjectSummary> summaries = this.listAll(this.getRemoteDir() + name + DELIMITER);
      for (int i = 0; i < summaries.size(); i++) {
         threads[i % threads.length].getSummaries().add(summaries.get(i));
      }

      for (S3DownloadThread thread : threads) {
         thread.start();
      }

      for (S3DownloadThread thread : threads) {
         while (!S3DownloadThread.isDone(thread)) {
            pause();
         }

         check(thread.getError());
      }
   }

   private static void collect(File file, Vector<File> files) {
      files.add(file);
      // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
      // there.
      File[] children = file.listFiles();
      if (children != null) {
         for (File child : children) {
            collect(child, files);
         }
      }
   }

   private static void pause() throws TransferException {
      try {
         Thread.sleep(50L);
      } catch (InterruptedException ex) {
         throw new TransferException(ex.getMessage(), ex);
      }
   }

   private static void check(Exception error) throws TransferException {
      // A null error means the thread succeeded; a TransferException is rethrown as is, anything
      // else wrapped.
      if (error instanceof TransferException) {
         throw (TransferException)error;
      } else if (error != null) {
         throw new TransferException(error.getMessage(), error);
      }
   }

   /** Every object whose key starts with the prefix, all pages of the listing. */
   private Vector<S3ObjectSummary> listAll(String prefix) throws TransferException {
      Vector<S3ObjectSummary> summaries = new Vector<S3ObjectSummary>();
      // Without a delimiter, every key at any depth under the prefix comes back, one page at a
      // time until the listing is no longer truncated.
      ObjectListing listing = this.run("list " + prefix, () -> clientOf(this).service.listObjects(this.bucket, prefix));
      summaries.addAll(listing.getObjectSummaries());
      while (listing.isTruncated()) {
         ObjectListing previous = listing;
         listing = this.run("list " + prefix, () -> clientOf(this).service.listNextBatchOfObjects(previous));
         summaries.addAll(listing.getObjectSummaries());
      }

      return summaries;
   }

   private interface Call<T> {
      T call();
   }

   /**
    * SDK errors and IllegalArgumentException are also sent to the log and listeners as a response
    * line before being wrapped; other runtime exceptions pass through untouched.
    */
   private <T> T run(String command, Call<T> call) throws TransferException {
      this.command(command);
      try {
         return call.call();
      } catch (AmazonClientException | IllegalArgumentException ex) {
         this.response(ex.getMessage());
         throw new TransferException(ex.getMessage(), ex);
      }
   }

   // --- the place: bucket and folders below it ---

   /** The folders below the bucket as a key prefix: "" or "folder/sub/". */
   public String getRemoteDir() {
      // Example: pathList [x, y] gives "x/y/"; an empty list gives "", the bucket's top.
      StringBuilder dir = new StringBuilder();
      for (Object folder : this.pathList) {
         dir.append(folder).append(DELIMITER);
      }

      return dir.toString();
   }

   public Vector getPathList() {
      // Returns the live vector, so changing it moves this session.
      return this.pathList;
   }

   public void setPathList(Vector pathList) {
      // Copies, so later changes to the argument do not move this session.
      this.pathList = new Vector(pathList);
   }

   public String getBucket() {
      return this.bucket;
   }

   public void setBucket(String bucket) {
      this.bucket = bucket;
   }

   public String getRegion() {
      return this.region;
   }

   public void setRegion(String region) {
      this.region = region;
   }

   /** Back above the buckets. */
   public void reset() {
      this.bucket = null;
      // A fresh vector, so one handed out earlier stops tracking this session.
      this.pathList = new Vector();
   }

   public ClientConfiguration getSettings() {
      return this.settings;
   }

   public ObjectMetadata getUploadOptions() {
      return this.uploadOptions;
   }

   /** Makes a bucket in the region. */
   public void createBucket(String name, Region region) throws TransferException {
      this.run("create bucket " + name, () -> clientOf(this).service.createBucket(name, region));
   }

   // --- for the worker threads ---

   static String accessKeyOf(ConfigurableTransfer transfer) {
      return transfer.accessKey;
   }

   static String secretKeyOf(ConfigurableTransfer transfer) {
      return transfer.secretKey;
   }

   static void assign(ConfigurableTransfer transfer, ClientConfiguration settings) {
      transfer.settings = settings;
   }

   static void assign(ConfigurableTransfer transfer, String bucket) {
      transfer.bucket = bucket;
   }

   static void assign(ConfigurableTransfer transfer, Vector pathList) {
      // Unlike setPathList, installs the vector itself, so this transfer and the caller share it.
      transfer.pathList = pathList;
   }

   static void assign(ConfigurableTransfer transfer, File localDir) {
      transfer.setLocalDir(localDir);
   }

   static void assign(ConfigurableTransfer transfer, ObjectMetadata uploadOptions) {
      transfer.uploadOptions = uploadOptions;
   }

   static Vector listOf(ConfigurableTransfer transfer) {
      return transfer.pathList;
   }

   static ObjectMetadata optionsOf(ConfigurableTransfer transfer) {
      return transfer.uploadOptions;
   }

   /**
    * Joins the parts in order with nothing between: {"x/", "a.txt"} gives "x/a.txt"; an empty
    * array gives "".
    */
   static String concat(ConfigurableTransfer transfer, String[] parts) {
      StringBuilder text = new StringBuilder();
      for (String part : parts) {
         text.append(part);
      }

      return text.toString();
   }

   /** The session's client, made on first use from the keys, the settings, the region and the endpoint. */
   static S3Client clientOf(ConfigurableTransfer transfer) {
      // Built once per session; the endpoint used is the static value at the time of building.
      if (transfer.client == null) {
         // Path-style access puts the bucket in the URL path rather than in the host name.
         AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard()
               .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(transfer.accessKey, transfer.secretKey)))
               .withClientConfiguration(transfer.settings)
               .withPathStyleAccessEnabled(Boolean.TRUE);
         String region = transfer.region == null || transfer.region.length() == 0 ? Region.US_Standard.toAWSRegion().getName() : transfer.region;
         // Without an endpoint the SDK picks the server from the region; with one, the region is
         // passed along with it.
         if (endpoint == null || endpoint.length() == 0) {
            builder.setRegion(region);
         } else {
            builder.setEndpointConfiguration(new EndpointConfiguration(endpoint, region));
         }

         transfer.client = new S3Client(builder.build());
      }

      return transfer.client;
   }
}
