package com.elrorio.ftpapplet;

/** What PasswordDialog.showAndGetPassword() hands back: whether OK was pressed, and the password typed. */
public class PasswordResult {
   private boolean confirmed;
   private String password;

   public PasswordResult(boolean confirmed, String password) {
      this.confirmed = confirmed;
      this.password = password;
   }

   public boolean isConfirmed() {
      return this.confirmed;
   }

   public String getPassword() {
      return this.password;
   }
}
