package com.elrorio.ftpapplet.log;

/** Direction of a transfer. */
public enum TransferMode {
   UPLOAD,
   DOWNLOAD
}
