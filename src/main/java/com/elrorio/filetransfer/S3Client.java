package com.elrorio.filetransfer;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.util.Vector;

/** The S3 service of a session, with the rename and the progress reports the SDK does not have. */
public class S3Client {
   final AmazonS3 service;
   private Vector<ConfigurableTransfer> listeners = new Vector<ConfigurableTransfer>();

   S3Client(AmazonS3 service) {
      this.service = service;
   }

   /** The transfer whose listeners hear of the progress of this client's uploads and downloads. */
   public void addListener(ConfigurableTransfer listener) {
      this.listeners.add(listener);
   }

   /** S3 has no rename: the object is copied to the new key and the old one deleted. */
   public void renameObject(String bucket, String fromKey, String toKey) {
      this.service.copyObject(bucket, fromKey, bucket, toKey);
      this.service.deleteObject(bucket, fromKey);
   }

   public PutObjectResult putObject(PutObjectRequest request) {
      File file = request.getFile();
      request.setGeneralProgressListener(this.progress(request.getKey(), file, FileTransferProgressEvent.MODE_DEFAULT, file.length()));
      return this.service.putObject(request);
   }

   public S3Object getObject(GetObjectRequest request, File file) {
      request.setGeneralProgressListener(this.progress(request.getKey(), file, FileTransferProgressEvent.MODE_ALTERNATE, -1L));
      return this.service.getObject(request);
   }

   private ProgressListener progress(final String key, final File file, final int mode, final long total) {
      return new ProgressListener() {
         private long bytes;

         public void progressChanged(ProgressEvent event) {
            if (event.getBytesTransferred() > 0L) {
               this.bytes += event.getBytesTransferred();
               for (ConfigurableTransfer listener : S3Client.this.listeners) {
                  listener.fire(new FileTransferProgressEvent(listener, key, file.getAbsolutePath(), mode, this.bytes, total));
               }
            }
         }
      };
   }
}
