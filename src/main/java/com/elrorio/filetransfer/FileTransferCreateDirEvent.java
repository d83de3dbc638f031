/*
 * Holds a directory name together with a path and hands both to a listener: accept returns quietly
 * for a null listener and otherwise calls its createDir with this event.
 */
package com.elrorio.filetransfer;

public class FileTransferCreateDirEvent extends FileTransferEvent {
	private String directory;
	private String path;

	public FileTransferCreateDirEvent(Object source, String directory, String path) {
		super(source);

		this.directory = directory;
		this.path = path;
	}

	public String getDirectory() {
		return directory;
	}

	public String getPath() {
		return path;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.createDir(this);
	}
}
