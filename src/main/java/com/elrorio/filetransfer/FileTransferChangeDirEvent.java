/*
 * Carries a directory string from its source to a listener; accept does nothing for a null
 * listener and otherwise calls the listener's changeDir with this event.
 */
package com.elrorio.filetransfer;

public class FileTransferChangeDirEvent extends FileTransferEvent {
	private String directory;

	public FileTransferChangeDirEvent(Object source, String directory) {
		super(source);

		this.directory = directory;
	}

	public String getDirectory() {
		return directory;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.changeDir(this);
	}
}
