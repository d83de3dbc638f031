package com.elrorio.ftpapplet;

import java.io.File;

/** A queued upload: the local file and the remote folder it goes to. */
public class UploadItem {
   private File file;
   private String remoteDirectory;

   public UploadItem(File file, String remoteDirectory) {
      this.file = file;
      this.remoteDirectory = remoteDirectory;
   }

   public File getFile() {
      return this.file;
   }

   public String getRemoteDirectory() {
      return this.remoteDirectory;
   }

   public String toString() {
      return this.file.getPath();
   }
}
