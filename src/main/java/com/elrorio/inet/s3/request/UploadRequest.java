package com.elrorio.inet.s3.request;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.elrorio.filetransfer.S3Client;

import java.io.File;

/** Puts a local file into a bucket under a key. */
public class UploadRequest {
   private PutObjectRequest request;

   public UploadRequest(String bucket, String key, File file) {
      this.request = new PutObjectRequest(bucket, key, file);
   }

   /** The session's upload options (metadata of the object); each request gets its own copy. */
   public void setOptions(ObjectMetadata options) {
      if (options != null) {
         this.request.setMetadata(options.clone());
      }
   }

   public PutObjectResult execute(S3Client client) {
      return client.putObject(this.request);
   }
}
