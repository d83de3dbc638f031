package com.elrorio.io;

/**
 * The licence check. No licence key is known, so no licence passes it:
 * every check is refused.
 */
public class LicenseCheck {
   private final String message;

   public LicenseCheck() {
      this.message = "No valid licence: this copy holds no licence key.";
   }

   public boolean isValid() {
      return false;
   }

   public String getMessage() {
      return this.message;
   }
}
