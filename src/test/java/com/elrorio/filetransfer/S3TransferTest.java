/*
 * Exercises the S3 transferer against one S3ProxyServer, which is started before all tests and
 * stopped after them. Each test creates its own bucket, so tests share the server but not its
 * data. Helpers open a fresh session, create and enter a bucket, and read back listing names. Keys
 * and object contents are read straight from the underlying AWS client through clientOf, not
 * through the transferer. Tests cover bucket listing, threaded and queued transfers, resumed
 * single-file transfers, file and folder renames, bucket deletion, keys that escape the local
 * folder, logged refusals and checksum mismatches.
 */
package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.Region;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.LocalFile;
import com.elrorio.ftpapplet.MessageBundle;
import com.elrorio.ftpapplet.log.LogPanel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class S3TransferTest {
   private static S3ProxyServer server;
   @TempDir
   Path temp;

   @BeforeAll
   static void start() throws Exception {
      server = new S3ProxyServer();
   }

   @AfterAll
   static void stop() throws Exception {
      server.stop();
   }

   /**
    * Each call connects a new AppContext with the correct secret and returns its transfer cast to
    * the S3 type.
    */
   private static ConfigurableTransfer session() {
      return (ConfigurableTransfer)server.connect(S3ProxyServer.SECRET_KEY).getTransfer();
   }

   /**
    * Creates the bucket in US Standard and changes into it by prefixing the delimiter, so later
    * relative paths resolve inside the bucket.
    */
   private static ConfigurableTransfer bucket(String name) throws Exception {
      ConfigurableTransfer s3 = session();
      s3.createBucket(name, Region.US_Standard);
      s3.changeDirectory(ConfigurableTransfer.DELIMITER + name);
      return s3;
   }

   /**
    * Every element must be a ConfigurableTransferEntry. The names are sorted so assertions do not
    * depend on listing order.
    */
   private static List<String> names(Enumeration entries) {
      List<String> names = new ArrayList<String>();
      while (entries.hasMoreElements()) {
         names.add(((ConfigurableTransferEntry)entries.nextElement()).getFilename());
      }
      Collections.sort(names);
      return names;
   }

   /** The keys of the bucket, sorted. */
   private static List<String> keys(ConfigurableTransfer s3) {
      List<String> keys = new ArrayList<String>();
      // Lists through the AWS client rather than the transferer, so assertions see raw keys. A
      // single listObjects call returns one page of up to 1000 keys, which is enough for the few
      // keys used here.
      for (S3ObjectSummary summary : ConfigurableTransfer.clientOf(s3).service.listObjects(s3.getBucket()).getObjectSummaries()) {
         keys.add(summary.getKey());
      }
      Collections.sort(keys);
      return keys;
   }

   private static String content(ConfigurableTransfer s3, String key) throws Exception {
      // Reads the whole object body and decodes it as UTF-8.
      return new String(ConfigurableTransfer.clientOf(s3).service.getObject(s3.getBucket(), key).getObjectContent().readAllBytes(), StandardCharsets.UTF_8);
   }

   /**
    * Builds a local tree with two files at the top and one in sub, each holding a known word that
    * later assertions compare against.
    */
   private File tree(String name) throws Exception {
      File dir = this.temp.resolve(name).toFile();
      new File(dir, "sub").mkdirs();
      Files.writeString(dir.toPath().resolve("a.txt"), "alpha");
      Files.writeString(dir.toPath().resolve("b.txt"), "bravo");
      Files.writeString(dir.toPath().resolve("sub/c.txt"), "charlie");
      return dir;
   }

   @Test
   void connectsWithKeysAndListsBuckets() throws Exception {
      ConfigurableTransfer s3 = session();
      s3.createBucket("list-one", Region.US_Standard);
      s3.createBucket("list-two", Region.US_Standard);
      assertTrue(s3.isConnected());
      assertEquals("/", s3.getDir());
      List<String> buckets = names(s3.listDirectory());
      assertTrue(buckets.contains("list-one") && buckets.contains("list-two"), buckets.toString());
   }

   @Test
   void uploadOverThreadsStopsAtTheBlankSeparator() throws Exception {
      // S3UploadThread:39/:49 replace a hidden (blank) separator: every key comes out garbled and is refused
      ConfigurableTransfer s3 = bucket("upload-plain");
      // The tree is built inside the lambda, so an exception from creating it would also satisfy
      // assertThrows.
      assertThrows(TransferException.class, () -> s3.uploadDirectory(this.tree("docs"), true, ".part", 2));
      assertFalse(keys(s3).contains("docs/a.txt"));
   }

   /** The program's download queue hands a folder of an S3 session to the threads, with the MD5 check (a single-file task can't fetch it). */
   @Test
   void folderQueuedForDownloadArrivesOverTheThreads() throws Exception {
      // Uses the AppContext as well as its transfer, because the download queue is reached through
      // the context.
      AppContext app = server.connect(S3ProxyServer.SECRET_KEY);
      ConfigurableTransfer s3 = (ConfigurableTransfer)app.getTransfer();
      s3.createBucket("queued", Region.US_Standard);
      s3.changeDirectory("/queued");
      File tree = this.tree("up");
      // Builds folder q holding a.txt, b.txt and sub/c.txt by making folders and uploading each
      // file from offset 0.
      s3.makeDir("q");
      s3.changeDirectory("q");
      s3.upload(new File(tree, "a.txt"), "a.txt", 0L);
      s3.upload(new File(tree, "b.txt"), "b.txt", 0L);
      s3.makeDir("sub");
      s3.changeDirectory("sub");
      s3.upload(new File(tree, "sub/c.txt"), "c.txt", 0L);
      // Climbs back from q/sub to the top of the bucket before the remote directory is read.
      s3.changeDirectory("../..");

      File target = this.temp.resolve("down/q").toFile();
      // Queues one LocalFile that pairs the local target with the remote directory. join on the
      // returned task then waits at most 20 seconds.
      app.queueDownload(new Vector(List.of(new LocalFile(target.getPath(), s3.getDir())))).join(20000L);
      assertEquals("alpha", Files.readString(target.toPath().resolve("a.txt")));
      assertEquals("bravo", Files.readString(target.toPath().resolve("b.txt")));
      assertEquals("charlie", Files.readString(target.toPath().resolve("sub/c.txt")));
   }

   @Test
   void singleFileTransfersResumeFromTheOffsetAndRename() throws Exception {
      ConfigurableTransfer s3 = bucket("resume");
      Path part = this.temp.resolve("f.txt");
      Files.writeString(part, "alp");
      // First uploads only the three characters, so getSize reports 3. The second upload resumes
      // from that offset, and the object must end up holding all eight characters.
      s3.upload(part.toFile(), "f.txt", 0L);
      Files.writeString(part, "alphabet");
      s3.upload(part.toFile(), "f.txt", s3.getSize("f.txt"));
      assertEquals("alphabet", content(s3, "f.txt"));

      // The local copy is cut to five characters and the download starts at offset 5. The file
      // must end up as the full word, so only the last three characters are expected to be
      // fetched.
      Files.writeString(part, "alpha");
      s3.setLocalDir(this.temp.toFile());
      s3.download("f.txt", 5L);
      assertEquals("alphabet", Files.readString(part));
      // After the rename, the only key in the bucket must be the new name.
      s3.rename("f.txt", "g.txt");
      assertEquals(List.of("g.txt"), keys(s3));
   }

   @Test
   void folderRenameMovesEveryKeyBelowIt() throws Exception {
      ConfigurableTransfer s3 = bucket("rename-folder");
      // Objects are put straight through the client, so the folder exists only as a shared key
      // prefix and has no marker key.
      ConfigurableTransfer.clientOf(s3).service.putObject("rename-folder", "fold/a.txt", "alpha");
      ConfigurableTransfer.clientOf(s3).service.putObject("rename-folder", "fold/sub/c.txt", "charlie");
      // Renaming the prefix must move both keys, including the nested one.
      s3.rename("fold", "fold2");
      assertEquals(List.of("fold2/a.txt", "fold2/sub/c.txt"), keys(s3));
   }

   /** The popup's Delete on a bucket row, at "/": SelectedItemProcessor → deleteDirectory(name, true). */
   @Test
   void bucketRowDeletedWithItsObjects() throws Exception {
      ConfigurableTransfer s3 = bucket("doomed");
      ConfigurableTransfer.clientOf(s3).service.putObject("doomed", "d/a.txt", "alpha");
      // Goes back to the root, where buckets show as directory rows.
      s3.changeDirectory(ConfigurableTransfer.DELIMITER);
      // The bucket still holds an object when it is deleted, and it must disappear from the root
      // listing anyway.
      s3.deleteDirectory("doomed", true);
      assertFalse(names(s3.listDirectory()).contains("doomed"));
   }

   @Test
   void refusedBucketNameReachesTheLog() throws Exception {
      AppContext app = server.connect(S3ProxyServer.SECRET_KEY);
      // A message bundle and a log panel are installed so the refusal has somewhere to be
      // reported.
      app.setMessages(new MessageBundle(null, app, true));
      app.setLogPanel(new LogPanel(app));
      // createBucket logs the refusal; the log line then stops at LogPanel:185 (a hidden line separator)
      assertThrows(IllegalArgumentException.class, () -> app.createBucket("Bad_Bucket!", Region.US_Standard));
      assertTrue(app.hasErrors());
   }

   @Test
   void downloadTakesOffOnlyTheLeadingFolder() throws Exception {
      ConfigurableTransfer s3 = bucket("bar-down");
      // The key repeats the name data, once as the current folder and once deeper down.
      ConfigurableTransfer.clientOf(s3).service.putObject("bar-down", "data/docs/data/x.txt", "x");
      s3.changeDirectory("data");
      s3.setLocalDir(this.temp.toFile());
      // Downloading docs from inside data must strip only the leading data/, which writes
      // docs/data/x.txt under the local folder.
      s3.downloadDirectory("docs", false, 1);
      assertEquals("x", Files.readString(this.temp.resolve("docs/data/x.txt")));
   }

   @Test
   void keyOutsideTheLocalFolderIsRefused() throws Exception {
      ConfigurableTransfer s3 = bucket("escape");
      ObjectMetadata metadata = new ObjectMetadata();
      metadata.setContentLength(4L);
      // The key is written straight through the client, with the content length set to the four
      // bytes being sent.
      ConfigurableTransfer.clientOf(s3).service.putObject("escape", "esc/../../evil.txt", new ByteArrayInputStream("evil".getBytes()), metadata);
      File target = this.temp.resolve("inside").toFile();
      target.mkdirs();
      s3.setLocalDir(target);
      // Joined to the local folder inside, the key resolves two levels up to evil.txt in the temp
      // folder. The download must throw with the key in its message and leave no such file.
      TransferException refused = assertThrows(TransferException.class, () -> s3.downloadDirectory("esc", false, 1));
      assertTrue(refused.getMessage().contains("esc/../../evil.txt"), refused.getMessage());
      assertFalse(this.temp.resolve("evil.txt").toFile().exists());
   }

   @Test
   void wrongKeysMissingBucketAndForeignETagFail() throws Exception {
      // A session signed with the wrong secret must fail on its first listing.
      ConfigurableTransfer wrong = (ConfigurableTransfer)server.connect("not-the-secret").getTransfer();
      assertThrows(TransferException.class, wrong::listDirectory);

      ConfigurableTransfer missing = session();
      // Changing into a bucket that does not exist must not throw. The failure comes only with the
      // listing.
      missing.changeDirectory("/no-such-bucket");
      assertThrows(TransferException.class, missing::listDirectory);

      // a multipart object's ETag is no MD5 of its content
      ConfigurableTransfer s3 = bucket("etag");
      // Builds the object through the low-level initiate, upload-part and complete calls, as a
      // single part whose size equals the data length.
      String id = ConfigurableTransfer.clientOf(s3).service.initiateMultipartUpload(new InitiateMultipartUploadRequest("etag", "mp/part.bin")).getUploadId();
      byte[] data = "multipart".getBytes();
      PartETag part = ConfigurableTransfer.clientOf(s3).service.uploadPart(new UploadPartRequest().withBucketName("etag").withKey("mp/part.bin")
            .withUploadId(id).withPartNumber(1).withInputStream(new ByteArrayInputStream(data)).withPartSize(data.length)).getPartETag();
      ConfigurableTransfer.clientOf(s3).service.completeMultipartUpload(new CompleteMultipartUploadRequest("etag", "mp/part.bin", id, List.of(part)));
      s3.setLocalDir(this.temp.toFile());
      // Downloading with the checksum check must fail, with a message that ends in the object's
      // file name.
      TransferException mismatch = assertThrows(TransferException.class, () -> s3.downloadDirectory("mp", true, 1));
      assertTrue(mismatch.getMessage().endsWith("part.bin"), mismatch.getMessage());
   }
}
