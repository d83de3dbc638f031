package com.elrorio.ftpapplet;

/** PromptDialog's OK: saves the changes and refreshes the display on a thread of its own, as ConfirmDialog does in place. */
class ActionStarter extends Thread {
   final AppContext owner;

   ActionStarter(AppContext owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.saveChanges();
      this.owner.refreshDisplay();
   }
}
