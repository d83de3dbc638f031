package com.elrorio.filetransfer;

import java.util.Vector;

/** The S3 session under the names FileTransferTask calls; ConfigurableTransfer does the work. */
public abstract class j extends s {
   public abstract Vector getPathList();

   public abstract void setPathList(Vector pathList);

   public abstract String getBucket();

   public abstract void setBucket(String bucket);

   public abstract String getRegion();

   public abstract void setRegion(String region);

   public Vector K() { return this.getPathList(); }

   public void a(Vector pathList) { this.setPathList(pathList); }

   public String I() { return this.getBucket(); }

   public void C(String bucket) { this.setBucket(bucket); }

   public String H() { return this.getRegion(); }

   public void f(String region) { this.setRegion(region); }
}
