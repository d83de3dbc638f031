package com.elrorio.ftpapplet;

public class AppContext {
   public static boolean guard;
   public static boolean branchFlag;
   public static boolean controlFlag;
   public static boolean alternateFlow;
   public static boolean doTest;

   public AppContext() {
   }

   // --- shared: looks and strings used by several parts ---

   // --- engine: transfers over FTP, FTPS, SFTP ---

   // --- S3 ---

   // --- main window ---

   // --- screens and dialogs ---

   // --- site list ---
}
