package com.elrorio.ftpapplet;

/** The answer of ConfirmDialog2. */
public enum DialogResult {
   ACCEPT,
   DECLINE,
   CANCEL
}
