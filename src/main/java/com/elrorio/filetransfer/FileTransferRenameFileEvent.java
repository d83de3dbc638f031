/*
 * Carries a rename, made of the old and new file names plus a path, to a listener. accept does
 * nothing for a null listener and otherwise calls renameFile with this event.
 */
package com.elrorio.filetransfer;

public class FileTransferRenameFileEvent extends FileTransferEvent {
	private String oldFile;
	private String newFile;
	private String path;

	/**
	 * The argument order is old name, new name, then path.
	 */
	public FileTransferRenameFileEvent(Object source, String oldFile, String newFile, String path) {
		super(source);

		this.oldFile = oldFile;
		this.newFile = newFile;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getOldFile() {
		return oldFile;
	}

	public String getNewFile() {
		return newFile;
	}

	@Override
	public void accept(FileTransferListener listener) {
		if (listener == null) {
			return;
		}
		listener.renameFile(this);
	}
}
