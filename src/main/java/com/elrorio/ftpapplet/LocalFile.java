package com.elrorio.ftpapplet;

/** A queued download: the local file and the remote folder it comes from. */
public class LocalFile {
   private String localPath;
   private String remoteDirectory;

   public LocalFile(String localPath, String remoteDirectory) {
      this.localPath = localPath;
      this.remoteDirectory = remoteDirectory;
   }

   public String getLocalPath() {
      return this.localPath;
   }

   public String getRemoteDirectory() {
      return this.remoteDirectory;
   }

   public String toString() {
      return this.localPath;
   }
}
