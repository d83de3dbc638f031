/*
 * Pairs a file name with a path for a listener; accept ignores a null listener and otherwise calls
 * the listener's deleteFile with this event.
 */
package com.elrorio.filetransfer;

public class FileTransferDeleteFileEvent extends FileTransferEvent {
	private String file;
	private String path;

	public FileTransferDeleteFileEvent(Object source, String file, String path) {
		super(source);

		this.file = file;
		this.path = path;
	}

	public String getFile() {
		return file;
	}

	public String getPath() {
		return path;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.deleteFile(this);
	}
}
