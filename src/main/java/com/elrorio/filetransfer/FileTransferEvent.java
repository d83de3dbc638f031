/*
 * Base of transfer events; BaseTransfer.fire calls accept once per registered listener.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

public abstract class FileTransferEvent extends EventObject {
	public static boolean controlFlag;

	public FileTransferEvent(Object source) {
		super(source);
	}

	public abstract void accept(FileTransferListener listener);
}
