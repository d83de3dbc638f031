/*
 * Builds a GetObjectRequest for the bucket and key once. execute fetches the object through the
 * given client, copies its content stream into destPath, closes the stream, and returns the object
 * together with the file.
 */
package com.elrorio.inet.s3.request;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.elrorio.filetransfer.S3Client;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Reads an object of a bucket into a local file. */
public class DownloadRequest {
   private GetObjectRequest request;

   public DownloadRequest(String bucket, String key) {
      this.request = new GetObjectRequest(bucket, key);
   }

   public DownloadResult execute(S3Client client, String destPath) throws IOException {
      File file = new File(destPath);
      S3Object object = client.getObject(this.request, file);
      try (InputStream in = object.getObjectContent()) {
         // REPLACE_EXISTING lets the copy overwrite a file already at destPath, which Files.copy
         // otherwise refuses with FileAlreadyExistsException.
         Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      return new DownloadResult(object, file);
   }
}
