package com.elrorio.inet.s3.request;

import com.amazonaws.services.s3.model.S3Object;

import java.io.File;

/** The object read by a DownloadRequest and the local file that holds its content. */
public class DownloadResult {
   private S3Object object;
   private File file;

   DownloadResult(S3Object object, File file) {
      this.object = object;
      this.file = file;
   }

   public S3Object getObject() {
      return this.object;
   }

   public File getFile() {
      return this.file;
   }
}
