package com.elrorio.ftpapplet.factory;

import com.elrorio.filetransfer.BaseTransfer;
import com.elrorio.ftpapplet.settings.ConnectionSettings;

/** Makes the transfer for a site's connection settings. */
public interface ConnectionFactory {
   BaseTransfer create(ConnectionSettings settings) throws ConnectionException;
}
